/*
 * Gates an interstitial ad slot behind a list of AdsLimit rules that must all pass, then verifies
 * the mediation account. It takes a popup material from the cache field, from the bridge's ready
 * stock or from a fresh request, and shows it. Results reach an optional status listener as
 * REQUEST or SHOWN successes or as failures, each tagged with the slot's davinci id. A successful
 * show charges every limit's showIncrease, and each show attempt charges every limit's
 * opportunityIncrease.
 */
package com.galmenia.sleep.soft.music.sounds.bbase.ads;

import android.util.Log;

import com.daltedex.business.bbase;
import com.daltedex.business.func.hades.MediationBridge;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.mobutils.android.mediation.api.IPopupMaterial;
import com.mobutils.android.mediation.api.LoadMaterialCallBack;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("Convert2Lambda")
public class LimitAds {

    /**
     * Values passed as the first argument of onSuccess: REQUEST once material is available, SHOWN
     * once it is displayed.
     */
    @interface SuccessType {
        int REQUEST = 1;
        int SHOWN = 2;
    }

    private String shareKey;
    /**
     * davinci code in ad space
     */
    private int davinciId;
    /**
     * Checked in insertion order by checkCanShowAds; the first refusal stops the loop, so canShow
     * is not called on the later limits.
     */
    private List<AdsLimit> mAdsLimitList = new ArrayList<>();
    private IPopupMaterial mCacheAds;
    private OnAdsStatusChangeListener mOnAdsStatusChangeListener;
    private OnAdsCloseListener mOnAdsCloseListener;

    public interface OnAdsStatusChangeListener {

        void onSuccess(@SuccessType int successType, int davinciId);

        void onFail(int davinciId);
    }

    /**
     * Constructor method
     * @param key : share key to save the count data
     * @param davinciId ：davinci id
     * */
    LimitAds(String key, int davinciId) {
        this.shareKey = key;
        this.davinciId = davinciId;
    }

    public void addAdsLimit(AdsLimit limit) {
        mAdsLimitList.add(limit);
    }

    public void removeAdsLimit(AdsLimit limit) {
        mAdsLimitList.remove(limit);
    }

    public void setOnAdsShownListener(OnAdsStatusChangeListener listener) {
        mOnAdsStatusChangeListener = listener;
    }

    public void setOnAdsCloseListener(OnAdsCloseListener listener) {
        this.mOnAdsCloseListener = listener;
    }

    private void notifySuccess(@SuccessType int type) {
        if (mOnAdsStatusChangeListener != null) {
            mOnAdsStatusChangeListener.onSuccess(type, davinciId);
        }
    }

    private void notifyFailed() {
        if (mOnAdsStatusChangeListener != null) {
            mOnAdsStatusChangeListener.onFail(davinciId);
        }
    }

    /**
     * An empty list allows every show.
     */
    public boolean checkCanShowAds() {
        for (AdsLimit adsLimit : mAdsLimitList) {
            if (!adsLimit.canShow()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Preloads material without showing it. If the gate or the account check fails, the listener
     * gets onFail. If a valid material is already cached, OnSuccess does nothing and no listener
     * is called. Otherwise the bridge's stock is tried first, and a network request is made only
     * when that is empty or expired.
     */
    public void checkAndRequestAds() {
        if (checkCanShowAds()) {
            bbase.getMediationBridge().verifyAccount(new MediationBridge.AccountCallback() {
                @Override
                public void OnSuccess() {
                    if (mCacheAds == null || mCacheAds.isExpired()) {
                        mCacheAds = bbase.getMediationBridge().fetchPopupMaterial(davinciId);
                        if (mCacheAds == null || mCacheAds.isExpired()) {
                            bbase.getMediationBridge().requestMaterial(davinciId, new LoadMaterialCallBack() {
                                @Override
                                public void onFinished() {
                                    notifySuccess(SuccessType.REQUEST);
                                }

                                @Override
                                public void onFailed() {
                                    notifyFailed();
                                }
                            });
                        } else {
                            notifySuccess(SuccessType.REQUEST);
                        }
                    }
                }

                @Override
                public void OnTokenFail() {
                    notifyFailed();
                }

                @Override
                public void OnError() {
                    notifyFailed();
                }
            });
        } else {
            notifyFailed();
        }
    }

    /**
     * Shows an ad, trying mCacheAds first, then the bridge's stock, then a new request whose
     * completion fetches and shows; on that last path a REQUEST success comes before the show.
     * Usage tracking records "should" before the account check and "request" after it.
     */
    public void checkAndShowAds() {
        if (checkCanShowAds()) {
            bbase.usage().trackShould(davinciId);
            bbase.getMediationBridge().verifyAccount(new MediationBridge.AccountCallback() {
                @Override
                public void OnSuccess() {
                    bbase.usage().trackRequest(davinciId);
                    bbase.log(AdsHelper.TAG, "[" + shareKey + "] start show ads.");
                    if (mCacheAds != null && !mCacheAds.isExpired()) {
                        showInterstitialAds(mCacheAds);
                    } else {
                        mCacheAds = bbase.getMediationBridge().fetchPopupMaterial(davinciId);
                        if (mCacheAds == null || mCacheAds.isExpired()) {
                            bbase.getMediationBridge().requestMaterial(davinciId, new LoadMaterialCallBack() {
                                @Override
                                public void onFinished() {
                                    notifySuccess(SuccessType.REQUEST);
                                    final IPopupMaterial popupMaterial = bbase.getMediationBridge().fetchPopupMaterial(davinciId);
                                    showInterstitialAds(popupMaterial);
                                }

                                @Override
                                public void onFailed() {
                                    notifyFailed();
                                }
                            });
                        } else {
                            showInterstitialAds(mCacheAds);
                        }
                    }
                    // Cleared after every attempt, so the next call fetches again instead of
                    // reusing a material already handed to showInterstitialAds.
                    mCacheAds = null;
                }

                @Override
                public void OnTokenFail() {
                    notifyFailed();
                }

                @Override
                public void OnError() {
                    notifyFailed();
                }
            });
        } else {
            notifyFailed();
        }
        // Runs once verifyAccount has been called, whether or not the gate passed, so each call
        // counts as one opportunity for every limit.
        adsLimitOpportunity();
    }

    /**
     * Works like checkAndShowAds but never requests from the network. With no valid cached or
     * stocked material, showInterstitialAds receives null or an expired one and reports a failure.
     */
    public void checkAndShowAdsWithoutRequest() {
        if (checkCanShowAds()) {
            bbase.usage().trackShould(davinciId);
            bbase.getMediationBridge().verifyAccount(new MediationBridge.AccountCallback() {
                @Override
                public void OnSuccess() {
                    bbase.usage().trackRequest(davinciId);
                    bbase.log(AdsHelper.TAG, "[" + shareKey + "] start show ads without request.");
                    Log.i("LimitAds", "OnSuccess: 0 mCacheAds is null: " + (mCacheAds == null));
                    if (mCacheAds == null || mCacheAds.isExpired()) {
                        mCacheAds = bbase.getMediationBridge().fetchPopupMaterial(davinciId);
                        Log.i("LimitAds", "OnSuccess: 1 mCacheAds is null: " + (mCacheAds == null));
                        showInterstitialAds(mCacheAds);
                    } else {
                        showInterstitialAds(mCacheAds);
                    }
                    mCacheAds = null;
                }

                @Override
                public void OnTokenFail() {
                    notifyFailed();
                }

                @Override
                public void OnError() {
                    notifyFailed();
                }
            });
        } else {
            notifyFailed();
        }
        adsLimitOpportunity();
    }

    /**
     * Limits are charged with showIncrease and SHOWN is reported before the listeners are attached
     * and the popup opens. An absent or expired material reports failure instead and charges
     * nothing.
     */
    private void showInterstitialAds(IPopupMaterial popupMaterial) {
        if (popupMaterial != null && !popupMaterial.isExpired()) {
            adsLimitShow();
            notifySuccess(SuccessType.SHOWN);
            // On close, the outside close listener runs first, if one is set, and the close is
            // tracked after it.
            popupMaterial.setOnMaterialCloseListener(() -> {
                if (mOnAdsCloseListener != null) {
                    mOnAdsCloseListener.onAdClosed(davinciId);
                }
                bbase.usage().trackClosed(davinciId);
            });
            popupMaterial.setOnMaterialClickListener(() -> bbase.usage().trackClicked(davinciId));
            bbase.usage().trackShown(davinciId);
            popupMaterial.showAsPopup();
        } else {
            notifyFailed();
        }
    }

    private void adsLimitShow() {
        for (AdsLimit adsLimit : mAdsLimitList) {
            // Null entries are skipped.
            if (adsLimit != null)
                adsLimit.showIncrease();
        }
    }

    private void adsLimitOpportunity() {
        for (AdsLimit adsLimit : mAdsLimitList) {
            if (adsLimit != null)
                adsLimit.opportunityIncrease();
        }
    }

    /**
     * Detaches the click and close listeners from the cached material and drops both outside
     * listeners. This happens only when a material is cached; with none cached, the listeners stay
     * set.
     */
    public void destroyCacheAds() {
        if (mCacheAds != null) {
            mCacheAds.setOnMaterialClickListener(null);
            mCacheAds.setOnMaterialCloseListener(null);
            mOnAdsCloseListener = null;
            mOnAdsStatusChangeListener = null;
        }
    }

    /**
     * Destroys the cached material without clearing the field, and prints any exception instead of
     * throwing it.
     */
    public void destroyExitAds() {
        if (mCacheAds != null) {
            try {
                mCacheAds.destroy();
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

}
