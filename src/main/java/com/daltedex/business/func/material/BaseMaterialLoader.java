/*
 * Shared base for material loaders that holds the material id and four optional callbacks, and
 * turns loader events into usage tracking plus callback calls. load tracks the should event and
 * fails at once when there is no network. Otherwise it fetches remote config and passes control to
 * the subclass's loadAd. Subclasses report outcomes through the protected notify methods. These
 * track click, close and failure, but not load or list success.
 */
package com.daltedex.business.func.material;

import com.daltedex.business.bbase;
import com.daltedex.business.func.material.config.MaterialConfig;
import com.daltedex.business.func.material.listener.ClickCallback;
import com.daltedex.business.func.material.listener.CloseCallback;
import com.daltedex.business.func.material.listener.ListCallback;
import com.daltedex.business.func.material.listener.LoadCallback;
import com.daltedex.business.func.material.listener.MaterialLoader;
import com.daltedex.business.func.remoteconfig.RemoteConfigManager;
import com.daltedex.business.utils.DeviceUtils;

public abstract class BaseMaterialLoader implements MaterialLoader {

    /**
     * Zero until setMaterialId is called; each tracking call uses the value held at that moment.
     */
    protected int materialId;

    protected ClickCallback clickCallback;

    protected CloseCallback closeCallback;

    protected LoadCallback loadCallback;

    protected ListCallback listCallback;

    @Override
    public void load() {
        bbase.usage().trackShould(materialId);
        if (!DeviceUtils.isNetworkAvailable(bbase.getContext())) {
            // With no network, notifyFailed tracks the failure and calls onFailure, and loadAd is
            // skipped.
            notifyFailed();
        } else {
            RemoteConfigManager.getInstance().fetchConfig();
            // trackRequest runs only after loadAd returns, so a subclass that reports success
            // synchronously calls back before the request is tracked.
            loadAd();
            bbase.usage().trackRequest(materialId);
        }
    }


    @Override
    public void setLoadCallback(LoadCallback callback){
        this.loadCallback = callback;
    }

    @Override
    public void setClickCallback(ClickCallback callback) {
        this.clickCallback = callback;
    }

    @Override
    public void setListCallback(ListCallback listCallback) {
        this.listCallback = listCallback;
    }

    @Override
    public void setCloseCallback(CloseCallback callback) {
        this.closeCallback = callback;
    }

    @Override
    public void setMaterialId(int davinciId) {
        this.materialId = davinciId;
    }

    protected abstract void loadAd();

    protected MaterialConfig getConfig() {
       // Each call asks RemoteConfigManager again; no config is kept in this class.
       return RemoteConfigManager.getInstance().parseMaterialConfig();
    }

    protected void notifyListLoaded(){
        if(listCallback != null) {
            listCallback.onListSuccess();
        }
    }

    protected void notifyListFailed() {
        if (listCallback != null) {
            listCallback.onListFailure();
        }
    }

    protected void notifyClicked() {
        bbase.usage().trackClicked(materialId);
        if(clickCallback != null) {
            clickCallback.onClick();
        }
    }

    protected void notifyClosed() {
        bbase.usage().trackClosed(materialId);
        if(closeCallback != null) {
            closeCallback.onClose();
        }
    }

    protected void notifyLoaded(){
        if(loadCallback != null) {
            loadCallback.onSuccess();
        }
    }

    protected void notifyFailed() {
        bbase.usage().trackFailed(materialId);
        if(loadCallback != null) {
            loadCallback.onFailure();
        }
    }

}
