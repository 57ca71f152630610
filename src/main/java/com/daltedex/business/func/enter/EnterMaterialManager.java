/*
 * Requests and shows the entry material for the single davinciId held by a process-wide singleton,
 * and wraps the request and its show, click and close events in usage tracking. init must run
 * before anything else, because it creates the singleton and registers it with bbase.Services.
 * preload only installs the mediation provider that WindmillManager asks for. All show paths end
 * in the three-argument showMaterial, which forwards results to an optional caller callback.
 */
package com.daltedex.business.func.enter;

import com.android.utils.hades.sdk.HadesSdk;
import com.daltedex.business.bbase;
import com.daltedex.business.utils.DeviceUtils;
import com.daltedex.tark.windmill.MediationProvider;
import com.daltedex.tark.windmill.WindmillManager;
import com.mobutils.android.mediation.api.IMediation;

/**
 * Materail 管理类
 */

public class EnterMaterialManager implements EnterMaterialApi{

    private static final Object lock = new Object();

    private static EnterMaterialManager instance;
    /**
     * Read once in the constructor from the account config, so a later change to the config does
     * not reach an instance that already exists.
     */
    private int davinciId;

    public static void init() {
        if (instance == null) {
            synchronized(lock){
                if(instance == null){
                    instance = new EnterMaterialManager();
                }
            }
        }
        // Runs on every init call, not only the first, so calling init again registers the same
        // instance again.
        bbase.Services.register(instance);
    }

    private EnterMaterialManager() {
        davinciId = bbase.getAccountConfig().getMaterial().getLuckwind().getDavinciId();
    }

    @Override
    public void preload() {
        // Every call hands back the same HadesSdk.mediation object.
        WindmillManager.setProvider(new MediationProvider() {
            @Override
            public IMediation getMediation() {
                return HadesSdk.mediation;
            }
        });
    }

    @Override
    public void show() {
        // Defaults to no caller callback, tracking on and an interval of 0.
        showMaterial(null);
    }

    /**
     * 展示入口物料
     *
     * @param callback 物料的展示回调
     */
    public void showMaterial(final WindmillManager.WindmillCallback callback) {
        showMaterial(callback,true);
    }

    /**
     * 展示入口物料
     *
     * @param callback 物料的展示回调
     * @param track true 开启打点  false 关闭打点
     */
    public void showMaterial(final WindmillManager.WindmillCallback callback, final boolean track) {
        // Uses an interval of 0.
        showMaterial(callback, track, 0);
    }

    /**
     * 展示入口物料
     *
     * @param callback 物料的展示回调
     * @param track true 开启打点  false 关闭打点
     */
    public void showMaterial(final WindmillManager.WindmillCallback callback, final boolean track, int intervalInMinutes) {
        //调用物料展示接口
        if (track) {
            // The should event is tracked before the network check, so it is counted even when no
            // request follows.
            bbase.usage().trackShould(davinciId);
        }
        // Without a network nothing is requested and the callback is never called, not even
        // onFailed.
        if (DeviceUtils.isNetworkAvailable(bbase.getContext())) {
            if (track) {
                bbase.usage().trackRequest(davinciId);
            }
            // intervalInMinutes is passed on unchanged to WindmillManager.request. onStart and
            // onReward are not forwarded to the caller.
            WindmillManager.request(bbase.getContext(), davinciId, new WindmillManager.WindmillCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess() {
                    if (track) {
                        bbase.usage().trackShown(davinciId);
                    }
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }

                @Override
                public void onClick() {
                    if (track) {
                        bbase.usage().trackClicked(davinciId);
                    }
                    if (callback != null) {
                        callback.onClick();
                    }
                }

                @Override
                public void onClose() {
                    if (track) {
                        bbase.usage().trackClosed(davinciId);
                    }
                    if(callback != null) {
                        callback.onClose();
                    }
                }

                @Override
                public void onFailed() {
                    // Failures reach the callback but are not tracked, unlike shown, clicked and
                    // closed.
                    if (callback != null) {
                        callback.onFailed();
                    }

                }

                @Override
                public void onReward() {

                }
            }, intervalInMinutes);
        }
    }

}
