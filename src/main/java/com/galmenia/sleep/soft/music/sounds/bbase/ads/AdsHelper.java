/*
 * Loads, shows, tracks and tears down mediation ad materials for slots in the account config's
 * others list. A typical path reads a slot's Davinci id, records trackShould, has the mediation
 * bridge verify the account, then records trackRequest, loads a material, binds or shows it, wires
 * click and close tracking and records trackShown. Materials from showAds sit in a static sparse
 * array keyed by Davinci id. Feed materials pile up in a static list until destroyHomeAds. Popups
 * preloaded by checkAndRequestMaterial wait in a map keyed by slot index until
 * showPopupWithoutRequest takes them.
 */
package com.galmenia.sleep.soft.music.sounds.bbase.ads;

import android.app.Activity;
import android.util.SparseArray;

import com.daltedex.business.base.AccountConfig;
import com.daltedex.business.bbase;
import com.daltedex.business.func.hades.BBaseHadesView;
import com.daltedex.business.func.hades.BBaseMaterialViewCompat;
import com.daltedex.business.func.hades.BBaseTemplate;
import com.daltedex.business.func.hades.MediationBridge;
import com.galmenia.sleep.soft.music.sounds.R;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.mobutils.android.mediation.api.IEmbeddedMaterial;
import com.mobutils.android.mediation.api.IPopupMaterial;
import com.mobutils.android.mediation.api.LoadMaterialCallBack;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdsHelper {

    public static final String TAG = "AdsHelper";
    /**
     * volatile makes the instance written inside the lock visible to threads that read it in
     * getIns without locking.
     */
    private static volatile AdsHelper sIns = null;

    /**
     * Double-checked locking: the outer null test skips the lock once the singleton exists, and
     * the inner test stops two threads that both saw null from building two instances.
     */
    public static AdsHelper getIns() {
        if (null == sIns) {
            synchronized (AdsHelper.class) {
                if (null == sIns) {
                    sIns = new AdsHelper();
                }
            }
        }
        return sIns;
    }
    private static final String ENTER_ADS_SHARE_KEY = "enter_ads";
    /**
     * Key under which checkAndRequestHomeMaterial puts the caller's category in the params map
     * sent with each usage event.
     */
    private static final String USAGE_KEY = "category";
    private LimitAds mEnterAds;
    private static final String EXIT_ADS_SHARE_KEY = "exit_ads";
    private LimitAds mExitAds;
    /**
     * The popup currently shown; set by showPopupWithoutRequest and cleared by that popup's close
     * listener after destroy.
     */
    private IPopupMaterial mShowingMaterial;

    /**
     * Static, so shared by every caller; maps a Davinci id to the embedded material showAds last
     * placed for it, so finishMaterial can destroy that material before a replacement goes in.
     */
    private static SparseArray<IEmbeddedMaterial> sSparseArray = new SparseArray<>();

    /**
     * Built on the first call from the exit material's Davinci id and reused afterwards, so later
     * config changes to that id are not picked up.
     */
    public LimitAds getExitAds(){
        if (mExitAds == null){
            mExitAds = new LimitAds(EXIT_ADS_SHARE_KEY,bbase.getAccountConfig().getMaterial().getExit().getDavinciId());
        }
        return mExitAds;
    }

    /**
     * 显示广告
     */
    public void showAds(final BBaseHadesView bBaseHadesViewOut, final int index, BBaseTemplate template) {
        if (null == bBaseHadesViewOut)
            return;

        // Valid indexes run from 0 to size minus one; with 11 configured slots,
        // AdPosition.sleep_category_n_M (10) passes and 11 returns before any tracking.
        if (index >= bbase.getAccountConfig().getMaterial().getOthers().size() || index < 0)
            return;

        final WeakReference<BBaseHadesView> bBaseHadesViewWeakReference = new WeakReference<>(bBaseHadesViewOut);
        final BBaseHadesView bBaseHadesView = bBaseHadesViewWeakReference.get();
        final AccountConfig.MaterialBean materialBean = bbase.getAccountConfig().getMaterial().getOthers().get(index);
        final int davinciId = materialBean.getDavinciId();
        // Counted before account verification, so a slot whose verification fails still records a
        // should event but no request.
        bbase.usage().trackShould(davinciId);
        // OnError, OnTokenFail and onFailed do nothing, so on any failure this method leaves the
        // view untouched.
        bbase.getMediationBridge().verifyAccount(new MediationBridge.AccountCallback() {
            @Override
            public void OnError() {

            }

            @Override
            public void OnSuccess() {
                bbase.usage().trackRequest(davinciId);
                bbase.getMediationBridge().requestMaterial(davinciId, new LoadMaterialCallBack() {
                    @Override
                    public void onFinished() {
                        // When the activity is finishing, the loaded material is neither bound nor
                        // stored.
                        Activity context = (Activity) bBaseHadesView.getContext();
                        if (context == null || context.isFinishing()) {
                            return;
                        }
                        final List<IEmbeddedMaterial> embeddedMaterials = bbase.getMediationBridge().fetchEmbeddedMaterials(davinciId);
                        if (null != embeddedMaterials && embeddedMaterials.size() > 0) {
                            // Only the first returned material is used.
                            IEmbeddedMaterial iEmbeddedMaterial = embeddedMaterials.get(0);
                            // A click records the event and calls showAds again for the same view
                            // and slot, so the slot refills with a new material.
                            iEmbeddedMaterial.setOnMaterialClickListener(() -> {
                                bbase.usage().trackClicked(davinciId);
                                showAds(bBaseHadesView, index, template);
                            });
                            iEmbeddedMaterial.setOnMaterialCloseListener(() -> bbase.usage().trackClosed(davinciId));
                            bBaseHadesView.setMaterial(iEmbeddedMaterial, template.name(), bbase.getMediationBridge().getMediation());
                            bBaseHadesView.setTag("fill");
                            bbase.usage().trackShown(davinciId);
                            // Must run before the append: finishMaterial destroys whatever is
                            // stored under this Davinci id, which is the previous material, and
                            // appending first would destroy the one just bound.
                            finishMaterial(index);
                            // finishMaterial has just removed this key, and SparseArray.append
                            // acts as a normal put when the key is not the largest, so the id maps
                            // to exactly one material.
                            sSparseArray.append(davinciId,iEmbeddedMaterial);
                        }
                    }

                    @Override
                    public void onFailed() {

                    }
                });
            }

            @Override
            public void OnTokenFail() {

            }
        });
    }

    /**
     * Each feed material shown by the three checkAndRequest variants is added here. It stays, even
     * after a click replaces it, until destroyHomeAds destroys the whole list.
     */
    private static ArrayList<IEmbeddedMaterial> sHomeMaterialAds = new ArrayList<>();

    /**
     * Fills a feed view from slot AdPosition.sleep_home_feeds_n (0) using R.layout.template_ad. A
     * non-null category goes into params, e.g. "sleep" gives {category=sleep} on each usage event,
     * and null leaves the map empty. On an account error or token failure, mListener gets no
     * callback.
     */
    public void checkAndRequestHomeMaterial(final String category, final BBaseMaterialViewCompat materialViewCompat, final MaterialRequestProcessor.LoadCallback mListener) {
        final WeakReference<BBaseMaterialViewCompat> bBaseMaterialViewCompatWeakReference = new WeakReference<>(materialViewCompat);
        final BBaseMaterialViewCompat compat = bBaseMaterialViewCompatWeakReference.get();
        final Map<String, Object> params = new HashMap<>();
        if (category != null) {
            params.put(USAGE_KEY,category);
        }
        final AccountConfig.MaterialBean materialBean = bbase.getAccountConfig().getMaterial().getOthers().get(AdPosition.sleep_home_feeds_n);
        final int adSpace = materialBean.getDavinciId();
        bbase.usage().trackShould(adSpace,params);
        bbase.getMediationBridge().verifyAccount(new MediationBridge.AccountCallback() {
            @Override
            public void OnError() {

            }

            @Override
            public void OnSuccess() {
                bbase.usage().trackRequest(adSpace,params);
                MaterialRequestProcessor.getInstance().requestMaterial(adSpace, new MaterialRequestProcessor.LoadCallback() {
                    @Override
                    public void onSuccess(IEmbeddedMaterial material) {
                        // If the view or its activity is gone, the material is not bound, stored
                        // or passed on, and mListener hears neither success nor failure.
                        if (compat == null) {
                            return;
                        }
                        Activity context = (Activity) compat.getContext();
                        if (context == null || context.isFinishing()) {
                            return;
                        }
                        // Inflates a fresh template view on each success, so a re-request after a
                        // click rebuilds the layout.
                        CustomMaterialView templateView = new CustomMaterialView(bbase.getContext(), R.layout.template_ad);
                        compat.bindMaterial(templateView, material);
                        material.setOnMaterialCloseListener(() -> bbase.usage().trackClosed(adSpace, params));
                        material.setOnMaterialClickListener(() -> {
                            bbase.usage().trackClicked(adSpace, params);
                            // Re-requests into the same view with the same category and listener,
                            // so mListener gets onSuccess again for each replacement.
                            checkAndRequestHomeMaterial(category,compat,mListener);
                        });
                        bbase.usage().trackShown(adSpace,params);
                        sHomeMaterialAds.add(material);
                        if (mListener != null)
                            mListener.onSuccess(material);
                    }

                    @Override
                    public void onFail() {
                        if (mListener != null)
                            mListener.onFail();
                    }
                });
            }

            @Override
            public void OnTokenFail() {

            }
        });
    }

    /**
     * Same flow as checkAndRequestHomeMaterial, but for slot AdPosition.sleep_category_n_M (10)
     * with R.layout.template_new_model_ad and an always empty params map, so its usage events
     * carry no category.
     */
    public void checkAndRequestModelMaterial(final BBaseMaterialViewCompat materialViewCompat, final MaterialRequestProcessor.LoadCallback mListener) {
        final WeakReference<BBaseMaterialViewCompat> bBaseMaterialViewCompatWeakReference = new WeakReference<>(materialViewCompat);
        final BBaseMaterialViewCompat compat = bBaseMaterialViewCompatWeakReference.get();
        final Map<String, Object> params = new HashMap<>();
        final AccountConfig.MaterialBean materialBean = bbase.getAccountConfig().getMaterial().getOthers().get(AdPosition.sleep_category_n_M);
        final int adSpace = materialBean.getDavinciId();
        bbase.usage().trackShould(adSpace,params);
        bbase.getMediationBridge().verifyAccount(new MediationBridge.AccountCallback() {
            @Override
            public void OnError() {

            }

            @Override
            public void OnSuccess() {
                bbase.usage().trackRequest(adSpace,params);
                MaterialRequestProcessor.getInstance().requestMaterial(adSpace, new MaterialRequestProcessor.LoadCallback() {
                    @Override
                    public void onSuccess(IEmbeddedMaterial material) {
                        if (compat == null) {
                            return;
                        }
                        Activity context = (Activity) compat.getContext();
                        if (context == null || context.isFinishing()) {
                            return;
                        }
                        CustomMaterialView templateView = new CustomMaterialView(bbase.getContext(), R.layout.template_new_model_ad);
                        compat.bindMaterial(templateView, material);
                        material.setOnMaterialCloseListener(() -> bbase.usage().trackClosed(adSpace, params));
                        material.setOnMaterialClickListener(() -> {
                            bbase.usage().trackClicked(adSpace, params);
                            checkAndRequestModelMaterial(compat,mListener);
                        });
                        bbase.usage().trackShown(adSpace,params);
                        sHomeMaterialAds.add(material);
                        if (mListener != null)
                            mListener.onSuccess(material);
                    }

                    @Override
                    public void onFail() {
                        if (mListener != null)
                            mListener.onFail();
                    }
                });
            }

            @Override
            public void OnTokenFail() {

            }
        });
    }

    /**
     * Same flow for slot AdPosition.sleep_type_ad (7) with R.layout.template_model_ad and empty
     * params. Its materials join sHomeMaterialAds, so destroyHomeAds tears them down too.
     */
    public void checkAndRequestTypeMaterial(final BBaseMaterialViewCompat materialViewCompat, final MaterialRequestProcessor.LoadCallback mListener) {
        final WeakReference<BBaseMaterialViewCompat> bBaseMaterialViewCompatWeakReference = new WeakReference<>(materialViewCompat);
        final BBaseMaterialViewCompat compat = bBaseMaterialViewCompatWeakReference.get();
        final Map<String, Object> params = new HashMap<>();
        final AccountConfig.MaterialBean materialBean = bbase.getAccountConfig().getMaterial().getOthers().get(AdPosition.sleep_type_ad);
        final int adSpace = materialBean.getDavinciId();
        bbase.usage().trackShould(adSpace,params);
        bbase.getMediationBridge().verifyAccount(new MediationBridge.AccountCallback() {
            @Override
            public void OnError() {

            }

            @Override
            public void OnSuccess() {
                bbase.usage().trackRequest(adSpace,params);
                MaterialRequestProcessor.getInstance().requestMaterial(adSpace, new MaterialRequestProcessor.LoadCallback() {
                    @Override
                    public void onSuccess(IEmbeddedMaterial material) {
                        if (compat == null) {
                            return;
                        }
                        Activity context = (Activity) compat.getContext();
                        if (context == null || context.isFinishing()) {
                            return;
                        }
                        CustomMaterialView templateView = new CustomMaterialView(bbase.getContext(), R.layout.template_model_ad);
                        compat.bindMaterial(templateView, material);
                        material.setOnMaterialCloseListener(() -> bbase.usage().trackClosed(adSpace, params));
                        material.setOnMaterialClickListener(() -> {
                            bbase.usage().trackClicked(adSpace, params);
                            checkAndRequestTypeMaterial(compat,mListener);
                        });
                        bbase.usage().trackShown(adSpace,params);
                        sHomeMaterialAds.add(material);
                        if (mListener != null)
                            mListener.onSuccess(material);
                    }

                    @Override
                    public void onFail() {
                        if (mListener != null)
                            mListener.onFail();
                    }
                });
            }

            @Override
            public void OnTokenFail() {

            }
        });
    }

    /**
     * Removes and destroys the material stored for this slot's Davinci id. Any exception,
     * including a bad index, is printed and not rethrown.
     */
    public void finishMaterial(int index) {
        try {
            AccountConfig.MaterialBean materialBean = bbase.getAccountConfig().getMaterial().getOthers().get(index);
            int k = materialBean.getDavinciId();
            IEmbeddedMaterial iEmbeddedMaterial = sSparseArray.get(k);
            // Removing the entry before destroy means a destroy that throws still leaves no stale
            // entry behind.
            sSparseArray.remove(k);
            if (null != iEmbeddedMaterial) {
                // Dropping the click listener first stops a late click from calling showAds and
                // refilling a slot that is being torn down.
                iEmbeddedMaterial.setOnMaterialClickListener(null);
                iEmbeddedMaterial.destroy();
            }
            // Runs whether or not a material was stored for the id, so the bridge's finishRequest
            // is called for the slot on every successful lookup.
            bbase.getMediationBridge().finishRequest(k);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Destroys every stored feed material, skipping null entries, then empties the list so it no
     * longer holds destroyed materials.
     */
    public void destroyHomeAds() {
        for (IEmbeddedMaterial iEmbeddedMaterial : sHomeMaterialAds) {
            if (null != iEmbeddedMaterial) {
                iEmbeddedMaterial.setOnMaterialClickListener(null);
                iEmbeddedMaterial.destroy();
            }
        }
        sHomeMaterialAds.clear();
    }

    /**
     * Preloads a popup material for the slot at index, with no usage tracking, and caches it under
     * the slot index for showPopupWithoutRequest. The fetched popup is stored even if null and
     * replaces any earlier entry for that index. Failures leave the cache unchanged.
     */
    public void checkAndRequestMaterial(final int index) {
        final AccountConfig.MaterialBean materialBean = bbase.getAccountConfig().getMaterial().getOthers().get(index);
        final int enterMaterialId = materialBean.getDavinciId();
        bbase.getMediationBridge().verifyAccount(new MediationBridge.AccountCallback() {
            @Override
            public void OnError() {

            }

            @Override
            public void OnSuccess() {
                bbase.getMediationBridge().requestMaterial(enterMaterialId, new LoadMaterialCallBack() {
                    @Override
                    public void onFinished() {
                        IPopupMaterial iEmbeddedMaterial = bbase.getMediationBridge().fetchPopupMaterial(enterMaterialId);
                        mCacheMaterialMap.put(index,iEmbeddedMaterial);
                    }

                    @Override
                    public void onFailed() {

                    }
                });
            }

            @Override
            public void OnTokenFail() {

            }
        });

    }

    /**
     * Keyed by slot index, not by Davinci id as sSparseArray is. Entries are put by
     * checkAndRequestMaterial and removed by showPopupWithoutRequest once shown.
     */
    private Map<Integer, IPopupMaterial> mCacheMaterialMap = new HashMap<>();

    public interface OnAdLoadSuccessLis {
        void onLoadSuccess(BBaseMaterialViewCompat bBaseMaterialViewCompat);
    }

    /**
     * Results of showPopupWithoutRequest: success right after the popup is shown, close after it
     * is closed and destroyed, and fail when verification fails or no usable popup is cached.
     */
    public interface OnAdShowStateListener {

        void onAdShowSuccess();

        void onAdShowClose();

        void onAdShowFail();
    }

    /**
     * Shows a popup that checkAndRequestMaterial must already have cached for this index; it never
     * loads one itself. Calling it before that preload finishes, or after the popup has expired,
     * gives onAdShowFail.
     */
    public void showPopupWithoutRequest(final int index, final OnAdShowStateListener listener) {
        final AccountConfig.MaterialBean materialBean = bbase.getAccountConfig().getMaterial().getOthers().get(index);
        final int pkId = materialBean.getDavinciId();
        bbase.usage().trackShould(pkId);
        bbase.getMediationBridge().verifyAccount(new MediationBridge.AccountCallback() {
            @Override
            public void OnError() {
                if (listener != null) {
                    listener.onAdShowFail();
                }
            }

            @Override
            public void OnSuccess() {
                bbase.usage().trackRequest(pkId);
                // A null or expired entry is left in the map. Only a successful show removes it,
                // and the next checkAndRequestMaterial for the index overwrites it.
                IPopupMaterial iPopupMaterial = mCacheMaterialMap.get(index);
                //未加载成功或者已经过期
                if (iPopupMaterial == null || iPopupMaterial.isExpired()) {
                    if (listener != null) {
                        listener.onAdShowFail();
                    }
                } else {
                    mShowingMaterial = iPopupMaterial;
                    // Removed before showing so the same popup cannot be shown twice; the next
                    // show needs a new preload.
                    mCacheMaterialMap.remove(index);
                    // On close the popup is destroyed and the reference cleared. A failing destroy
                    // is printed, and onAdShowClose still runs.
                    mShowingMaterial.setOnMaterialCloseListener(() -> {
                        bbase.usage().trackClosed(pkId);
                        try {
                            mShowingMaterial.destroy();
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                        mShowingMaterial = null;
                        if (listener != null) {
                            listener.onAdShowClose();
                        }
                    });
                    mShowingMaterial.setOnMaterialClickListener(() -> bbase.usage().trackClicked(pkId));
                    bbase.usage().trackShown(pkId);
                    mShowingMaterial.showAsPopup();
                    if (listener != null) {
                        // Reported as soon as showAsPopup returns; the close callback comes later,
                        // from the close listener.
                        listener.onAdShowSuccess();
					}
				}
            }

            @Override
            public void OnTokenFail() {
                if (listener != null) {
                    listener.onAdShowFail();
                }
            }
        });
    }

}
