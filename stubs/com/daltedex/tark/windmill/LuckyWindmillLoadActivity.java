// Stands in for the lucky-windmill ad SDK's loading screen (com.daltedex.tark.windmill).
// It opens no screen: it asks the mediation for the popup material of the view tag and shows it
// if one comes; with the ad stand-in none does, so the stored callback hears onFailed.
package com.daltedex.tark.windmill;

import android.content.Context;

import com.daltedex.tark.windmill.mediation.MediationHelper;
import com.mobutils.android.mediation.api.IPopupMaterial;
import com.mobutils.android.mediation.api.LoadMaterialCallBack;

public final class LuckyWindmillLoadActivity {

    private LuckyWindmillLoadActivity() {
    }

    /**
     * No screen opens here, so the direction is not used.
     */
    public static void start(Context context, final int viewTag, int direction) {
        WindmillManager.WindmillCallback callback = WindmillManager.getCallback();
        if (callback != null) {
            callback.onStart();
        }
        MediationHelper.requestMaterial2(viewTag, new LoadMaterialCallBack() {
            @Override
            public void onFinished() {
                final WindmillManager.WindmillCallback callback = WindmillManager.getCallback();
                IPopupMaterial material = MediationHelper.fetchPopupMaterial2(viewTag);
                MediationHelper.finishRequest2(viewTag);
                if (!MediationHelper.isMaterialValid(material)) {
                    if (callback != null) {
                        callback.onFailed();
                    }
                    return;
                }
                material.setOnMaterialClickListener(() -> {
                    if (callback != null) {
                        callback.onClick();
                    }
                });
                material.setOnMaterialCloseListener(() -> {
                    if (callback != null) {
                        callback.onClose();
                    }
                });
                material.showAsPopup();
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailed() {
                WindmillManager.WindmillCallback callback = WindmillManager.getCallback();
                if (callback != null) {
                    callback.onFailed();
                }
            }
        });
    }
}
