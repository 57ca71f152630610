package com.daltedex.business.func.hades;

import com.android.utils.hades.host.HadesMaterialListener;
import com.mobutils.android.mediation.api.ICustomMaterialView;
import com.mobutils.android.mediation.api.IEmbeddedMaterial;
import com.mobutils.android.mediation.api.IIncentiveMaterial;
import com.mobutils.android.mediation.api.IMaterial;
import com.mobutils.android.mediation.api.IMediation;
import com.mobutils.android.mediation.api.IPopupMaterial;
import com.mobutils.android.mediation.api.LoadMaterialCallBack;
import com.mobutils.android.mediation.api.OnMaterialClickListener;

import java.util.List;

/**
 * Entry point for material requests, fetches and reporting. MaterialManager.register installs its
 * implementation into bbase.
 */
public interface MediationBridge {
    /**
     * init hades
     */
    void initialize();

    /**
     * verify accont
     *
     * @param callback
     */
    void verifyAccount(AccountCallback callback);

    /**
     * material listener
     *
     * @param listener
     */
    void setListener(HadesMaterialListener listener);

    /**
     * getListener
     */
    HadesMaterialListener getListener();

    /**
     * finish request
     *
     * @param sourceId
     */
    void finishRequest(int sourceId);

    /**
     * base material request interface, you can using MaterialManager#fetchPopupMaterial to fetch material
     *
     * @param sourceId material id
     * @param back
     */
    void requestMaterial(int sourceId, LoadMaterialCallBack back);

    /**
     * deliver a cached popup material, or request one first if none is cached
     *
     * @param sourceId
     * @param callback
     */
    void showPopupMaterial(int sourceId, PopupCallback callback);

    /**
     * report material impression
     *
     * @param sourceId
     * @param position
     * @param searchId
     * @param refUrl
     */
    void reportImpression(int sourceId, int position, String searchId, String refUrl);

    /**
     * report material click
     *
     * @param sourceId
     * @param position
     * @param searchId
     * @param refUrl
     */
    void reportClick(int sourceId, int position, String searchId, String refUrl);

    /**
     * Get search id
     *
     * @param sourceId
     * @return
     */
    String getSearchId(int sourceId);

    /**
     * fetch popup material
     *
     * @param sourceId
     * @return
     */
    IPopupMaterial fetchPopupMaterial(int sourceId);


    /**
     * fetch embedded material
     *
     * @param sourceId
     * @return
     */
    List<IEmbeddedMaterial> fetchEmbeddedMaterials(int sourceId);

    /**
     * Requests an embedded material and binds the first one into container through materialView.
     */
    void fetchEmbeddedMaterial(int sourceId, BBaseMaterialViewCompat container, ICustomMaterialView materialView,
                               OnMaterialClickListener clickListener, OnEmbeddedMaterialFetchCallback callback);

    /**
     * Whether a loaded material for the source is waiting to be fetched.
     */
    boolean hasCache(int sourceId);

    IIncentiveMaterial fetchIncentiveMaterial(int sourceId);

    void destroyMaterial(IMaterial material);

    void setCallback(HadesCallback callback);

    void setConfig(HadesConfig config);

    /**
     * Gives direct access to the SDK's mediation object.
     */
    IMediation getMediation();

    /**
     * MaterialManager reports every failure through OnTokenFail and never calls OnError.
     */
    interface AccountCallback {
        void OnSuccess();

        void OnError();

        void OnTokenFail();
    }

    /**
     * MaterialManager calls onLoaded with a cached or freshly loaded material, or onUnavailable
     * when loading fails or yields none.
     */
    interface PopupCallback {
        void onLoaded(IPopupMaterial material);

        void onUnavailable();
    }

    interface OnEmbeddedMaterialFetchCallback {
        void onSuccess(IEmbeddedMaterial material);

        void onFailed();
    }
}
