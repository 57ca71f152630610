/*
 * Reports whether loading a material succeeded or failed.
 */
package com.daltedex.business.func.material.listener;

/**
 * 如果物料缓存好了之后，用户再去展示视图
 */

public interface LoadCallback {

    void onSuccess();

    void onFailure();

}
