/*
 * AdMob interstitial loader behind MaterialManager. loadAd builds an InterstitialAd when none
 * exists or the previous one was shown, takes its unit id from remote config and starts a request.
 * The ad listener turns SDK events into timing records, click and show records, and the base class
 * notify calls. show displays a loaded ad, marks it as used so the next load creates a new one,
 * and reports through the list callback.
 */
package com.daltedex.business.func.material.interstitial;

import com.daltedex.business.base.LaunchInfo;
import com.daltedex.business.bbase;
import com.daltedex.business.func.material.BaseMaterialLoader;
import com.daltedex.business.func.material.config.MaterialConfig;
import com.daltedex.business.func.remoteconfig.RemoteConfigManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.HashMap;
import java.util.Map;

public class AdMobInterstitialLoader extends BaseMaterialLoader {

    private InterstitialAd interstitialAd;

    //上一次创建广告请求的时间，用于计算请求耗时
    public static long lastRequestTime;

    //展示后置为 true，下次加载时重新创建广告
    private boolean needNewAd = true;

    /**
     * Looked up from adRecorder each time an ad that is not loaded yet is loaded. It is then
     * passed along with the click and show records.
     */
    private String adPid;

    @Override
    protected void loadAd() {
        // The timestamp is set only when the ad object is created, so calling loadAd again on the
        // same unloaded ad does not reset it.
        if (interstitialAd == null || needNewAd) {
            interstitialAd = new InterstitialAd(bbase.getContext());
            // setAdUnitId is skipped when there is no config.
            if (getConfig() != null) {
                interstitialAd.setAdUnitId(getConfig().getAdmobPid());
            }
            needNewAd = false;
            lastRequestTime = System.currentTimeMillis();
        }

        // An ad that is already loaded reports success at once, without a new request.
        if (interstitialAd.isLoaded()) {
            notifyLoaded();
        } else {
            adPid = bbase.adRecorder().getAdPid(materialId);
            // While a request is running, another loadAd adds no listener and starts no request;
            // the running request reports the result.
            if (!interstitialAd.isLoading()) {
                interstitialAd.setAdListener(new AdListener() {

                    @Override
                    public void onAdClosed() {
                        notifyClosed();
                    }

                    @Override
                    public void onAdLeftApplication() {
                        MaterialConfig materialConfig = RemoteConfigManager.getInstance().parseMaterialConfig();
                        // The click record is skipped when the config is missing, but
                        // notifyClicked still runs.
                        if (materialConfig != null)
                            bbase.adRecorder().recordClick(4, materialId, adPid, materialConfig.getAdmobPid());
                        notifyClicked();
                    }

                    @Override
                    public void onAdOpened() {
                        MaterialConfig materialConfig = RemoteConfigManager.getInstance().parseMaterialConfig();
                        if (materialConfig != null)
                            bbase.adRecorder().recordShow(4, materialId, adPid, materialConfig.getAdmobPid());
                    }

                    @Override
                    public void onAdLoaded() {
                        //上报物料请求成功事件
                        Map<String, Object> map = new HashMap<>();
                        map.put("status", "success");
                        map.put("isFistStartup", LaunchInfo.isFirstStartup());
                        // Milliseconds since the ad object was created. For example, an ad created
                        // at 1000 and loaded at 3500 gives 2500.
                        map.put("time", System.currentTimeMillis() - lastRequestTime);
                        bbase.usage().record("/B/enter_material_request_time", map);
                        notifyLoaded();
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        //上报物料请求失败事件
                        Map<String, Object> map = new HashMap<>();
                        map.put("status", "fail");
                        map.put("isFistStartup", LaunchInfo.isFirstStartup());
                        map.put("time", System.currentTimeMillis() - lastRequestTime);
                        bbase.usage().record("/B/enter_material_request_time", map);
                        notifyFailed();
                    }
                });
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        }
    }

    @Override
    public boolean isReady() {
        // needNewAd makes an ad that has been shown not ready, even while the SDK still reports it
        // as loaded.
        return interstitialAd != null && !needNewAd && interstitialAd.isLoaded();
    }

    @Override
    public void show() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            bbase.usage().trackShown(materialId);
            interstitialAd.show();
            needNewAd = true;
            notifyListLoaded();
        } else {
            notifyListFailed();
        }
    }
}
