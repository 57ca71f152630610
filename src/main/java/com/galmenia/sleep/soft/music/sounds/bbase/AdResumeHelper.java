/*
 * Gates an ad shown when the app resumes. The constructor decides once whether it applies: the
 * resume-ad style must not be DEFAULT, the user must not be VIP, and GlobalSwitch must be off.
 * onStart either calls onNext at once, or hands the listener to AdsHelper so that onNext runs
 * after the ad fails or closes. It then calls preloadResumeAd, which repeats the same three checks
 * before requesting material for the next show. Changes to those conditions after construction do
 * not alter an existing instance's decision.
 */
package com.galmenia.sleep.soft.music.sounds.bbase;

import com.galmenia.sleep.soft.music.sounds.abt.AbTestConfig;
import com.galmenia.sleep.soft.music.sounds.abt.ResumeAdStyleEnum;
import com.galmenia.sleep.soft.music.sounds.bbase.ads.AdsHelper;
import com.galmenia.sleep.soft.music.sounds.utils.GlobalSwitch;
import com.galmenia.sleep.soft.music.sounds.utils.VipStatus;

public class AdResumeHelper {

    private boolean isEnable;

    public AdResumeHelper() {
        isEnable = false;
        if (AbTestConfig.getInstance().getResumeAdStyle() == ResumeAdStyleEnum.DEFAULT || VipStatus.isVip() || GlobalSwitch.isEnabled()) {
            isEnable = false;
        } else {
            isEnable = true;
        }
    }

    public static void preloadResumeAd() {
        if (AbTestConfig.getInstance().getResumeAdStyle() != ResumeAdStyleEnum.DEFAULT && !VipStatus.isVip() && !GlobalSwitch.isEnabled()) {
            AdsHelper.getIns().checkAndRequestMaterial(9);
        }
    }

    public void onStart(AdResumeHelper.OnAdResumeListener listener) {
        if (!isEnable) {
            if (listener != null) {
                listener.onNext();
            }
            return;
        }

        // The 9 passed here matches the one preloadResumeAd requests. The caller's flow continues
        // only from onAdShowFail or onAdShowClose.
        AdsHelper.getIns().showPopupWithoutRequest(9, new AdsHelper.OnAdShowStateListener() {
            @Override
            public void onAdShowSuccess() {

            }

            @Override
            public void onAdShowFail() {
                if (listener != null) {
                    listener.onNext();
                }
            }

            @Override
            public void onAdShowClose() {
                if (listener != null) {
                    listener.onNext();
                }
            }
        });
        preloadResumeAd();
    }
    public void onDestroy(){

    }

    public interface OnAdResumeListener{
        void onAdResumeState(int state);

        void onNext();
    }
}
