/*
 * Reports whether an attempt to show the material succeeded.
 */
package com.daltedex.business.func.material.listener;

public interface ListCallback {

    void onListSuccess();

    void onListFailure();

}
