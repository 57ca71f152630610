/*
 * Called when the user clicks the material.
 */
package com.daltedex.business.func.material.listener;

public interface ClickCallback {

    void onClick();

}
