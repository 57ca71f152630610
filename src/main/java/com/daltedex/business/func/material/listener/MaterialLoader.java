/*
 * Material loader contract: set the id and callbacks, call load, then check isReady before calling
 * show.
 */
package com.daltedex.business.func.material.listener;

public interface MaterialLoader {

    void load();

    void setMaterialId(int davinciId);

    void setLoadCallback(LoadCallback callback);

    void setListCallback(ListCallback callback);

    void setClickCallback(ClickCallback callback);

    void setCloseCallback(CloseCallback callback);

    boolean isReady();

    void show();

}
