/*
 * Called when the material is closed.
 */
package com.daltedex.business.func.material.listener;

public interface CloseCallback {

    void onClose();

}
