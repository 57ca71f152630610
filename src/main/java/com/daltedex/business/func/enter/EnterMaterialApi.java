package com.daltedex.business.func.enter;

/**
 * The lucky-windmill entry material (the app wall): preload hands the windmill its mediation,
 * show asks for the material.
 */
public interface EnterMaterialApi {

    void preload();

    void show();
}
