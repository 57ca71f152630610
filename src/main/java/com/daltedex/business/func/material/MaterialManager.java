/*
 * Drives one AdMob interstitial loader for the enter material. loadMaterial attaches load, click
 * and close callbacks to the loader and starts a load. showMaterials shows the loaded ad and
 * reports to every registered callback. Load results go to the single callback set by setCallback,
 * show results go to the callbacks list, and clicks and closes go to the mediation listeners. Both
 * load and show fail at once when the enter bean is missing or its davinciId is 0.
 */
package com.daltedex.business.func.material;

import com.daltedex.business.base.AccountConfig;
import com.daltedex.business.bbase;
import com.daltedex.business.func.material.interstitial.AdMobInterstitialLoader;
import com.daltedex.business.func.material.listener.ClickCallback;
import com.daltedex.business.func.material.listener.CloseCallback;
import com.daltedex.business.func.material.listener.ListCallback;
import com.daltedex.business.func.material.listener.LoadCallback;
import com.daltedex.business.func.material.listener.MaterialLoader;
import com.daltedex.business.func.remoteconfig.RemoteConfigManager;
import com.mobutils.android.mediation.api.OnMaterialClickListener;
import com.mobutils.android.mediation.api.OnMaterialCloseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 物料 Manager
 */

public class MaterialManager {
    /**
     * Created lazily by getInstance, which is package-private.
     */
    private static MaterialManager instance;

    private final MaterialLoader loader;

    /**
     * Null until set, or until getEnterMaterial finds an enter entry in the account config.
     */
    private AccountConfig.MaterialBean materialBean;

    /**
     * Receives load results. The field is read when the loader calls back, so replacing it after
     * loadMaterial still redirects the result.
     */
    private MaterialCallback callback;

    /**
     * Receives show results. Duplicates are kept and each copy is called, and null entries are
     * skipped during dispatch.
     */
    private List<MaterialCallback> callbacks = new ArrayList<>();

    private OnMaterialClickListener clickListener;

    private OnMaterialCloseListener closeListener;

    public interface MaterialCallback {

        void onSuccess();

        void onFailure();

    }

    private MaterialManager() {
        // The loader is always the AdMob interstitial loader, tagged with the enter material's id
        // at construction when one is configured.
        loader = new AdMobInterstitialLoader();
        if (getEnterMaterial() != null) {
            loader.setMaterialId(getEnterMaterial().getDavinciId());
        }
    }

    static MaterialManager getInstance() {
        if (instance == null) {
            synchronized (MaterialManager.class) {
                if (instance == null) {
                    instance = new MaterialManager();
                }
            }
        }
        return instance;
    }

    public void loadMaterial() {
        // A missing bean or an id of 0 fails at once, and the loader is never touched.
        if (getEnterMaterial() == null || getEnterMaterial().getDavinciId() == 0) {
            callFailure(callback);
            return;
        }

        // The callbacks are set again on every call and replace the previous ones on the shared
        // loader.
        loader.setLoadCallback(new LoadCallback() {
            @Override
            public void onSuccess() {
                callSuccess(callback);
            }

            @Override
            public void onFailure() {
                callFailure(callback);
            }
        });

        loader.setClickCallback(new ClickCallback() {
            @Override
            public void onClick() {
                if (clickListener != null) {
                    clickListener.onMaterialClick();
                }
            }
        });

        loader.setCloseCallback(new CloseCallback() {
            @Override
            public void onClose() {
                if (closeListener != null) {
                    closeListener.onMaterialClose();
                }
            }
        });

        loader.load();
    }

    public void trackEvent(String key, String value) {
        // Only stores the pair as a default value in RemoteConfigManager; no usage event is
        // recorded here.
        RemoteConfigManager.getInstance().setDefaultValue(key, value);
    }

    public void showMaterials() {
        if (getEnterMaterial() == null || getEnterMaterial().getDavinciId() == 0) {
            dispatchFailure(callbacks);
            return;
        }
        // Dispatches to the live callbacks list, so adds and removes made before the loader
        // answers still apply.
        loader.setListCallback(new ListCallback() {
            @Override
            public void onListSuccess() {
                dispatchSuccess(callbacks);
            }

            @Override
            public void onListFailure() {
                dispatchFailure(callbacks);
            }
        });
        loader.show();
    }

    public boolean isReady() {
        return loader != null && loader.isReady();
    }

    public void setMaterialBean(AccountConfig.MaterialBean materialBean) {
        this.materialBean = materialBean;
        // The loader id changes only when a bean is found. Setting null makes the next read fall
        // back to the account config.
        if (getEnterMaterial() != null) {
            loader.setMaterialId(getEnterMaterial().getDavinciId());
        }
    }

    public void setCallback(MaterialCallback callback) {
        this.callback = callback;
    }

    public void addCallback(MaterialCallback callback) {
        this.callbacks.add(callback);
    }

    public void removeCallback(MaterialCallback callback) {
        this.callbacks.remove(callback);
    }

    public void setClickListener(OnMaterialClickListener listener) {
        this.clickListener = listener;
    }

    public void setCloseListener(OnMaterialCloseListener listener) {
        this.closeListener = listener;
    }

    private void dispatchFailure(List<MaterialCallback> callbacks) {
        for (MaterialCallback cb : callbacks) {
            if (cb != null) {
                cb.onFailure();
            }
        }
    }

    private void dispatchSuccess(List<MaterialCallback> callbacks) {
        for (MaterialCallback cb : callbacks) {
            if (cb != null) {
                cb.onSuccess();
            }
        }
    }

    private void callFailure(MaterialCallback callback) {
        if (callback != null) {
            callback.onFailure();
        }
    }

    private void callSuccess(MaterialCallback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * Caches the enter bean on the first successful lookup. If the config has no material or no
     * enter entry, it stays null and is looked up again next time.
     */
    private AccountConfig.MaterialBean getEnterMaterial() {
        if (materialBean == null) {
            if (bbase.getAccountConfig().getMaterial() != null && bbase.getAccountConfig().getMaterial().getEnter() != null) {
                materialBean = bbase.getAccountConfig().getMaterial().getEnter();
            }
        }
        return materialBean;
    }
}
