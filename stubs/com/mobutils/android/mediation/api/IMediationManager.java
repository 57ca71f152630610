// Stands in for the ad mediation SDK (com.mobutils.android.mediation), which is not served here.
// Nothing is ever filled: loads report failure, fetches find no material.
package com.mobutils.android.mediation.api;

import java.util.List;

/**
 * Material sources by id: a source is created once, then requested, fetched from and finished.
 */
public interface IMediationManager {
    void createEmbeddedSource(int sourceId, int loadCount);

    void createEmbeddedSource(int sourceId, int loadCount, StripSize size);

    void createPopupSource(int sourceId);

    void createStripSource(int sourceId);

    void createIncentiveSource(int sourceId);

    void requestMaterial(int sourceId, LoadMaterialCallBack callBack);

    void finishRequest(int sourceId);

    boolean hasCache(int sourceId);

    List<IEmbeddedMaterial> fetchEmbeddedMaterial(int sourceId);

    IPopupMaterial fetchPopupMaterial(int sourceId);

    IStripMaterial fetchStripMaterial(int sourceId);

    IIncentiveMaterial fetchIncentiveMaterial(int sourceId);

    /**
     * Hands a material back to the source so a later fetch can take it again.
     */
    void depositMaterial(long sourceId, IMaterial material);

    String getSearchId(int sourceId);

    void sendSSPEd(int sourceId, int position, String searchId, String refUrl);

    void sendSSPClick(int sourceId, int position, String searchId, String refUrl);
}
