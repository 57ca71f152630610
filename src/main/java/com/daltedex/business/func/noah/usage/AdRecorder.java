package com.daltedex.business.func.noah.usage;

import com.daltedex.business.bbase;

import java.util.HashMap;
import java.util.Map;

/**
 * Records the shows and clicks of a platform ad (platform 4 is AdMob) under the request id handed
 * out for the material's last request.
 */
public final class AdRecorder {
    private static final AdRecorder instance = new AdRecorder();
    private long requestCount;

    private AdRecorder() {
    }

    public static AdRecorder getInstance() {
        return instance;
    }

    /**
     * A new id for a request of this material, unique within the process.
     */
    public synchronized String getAdPid(int materialId) {
        requestCount++;
        return materialId + "_" + System.currentTimeMillis() + "_" + requestCount;
    }

    public void recordShow(int platform, int materialId, String adPid, String platformPid) {
        record("/B/AD_SHOW", platform, materialId, adPid, platformPid);
    }

    public void recordClick(int platform, int materialId, String adPid, String platformPid) {
        record("/B/AD_CLICK", platform, materialId, adPid, platformPid);
    }

    private void record(String event, int platform, int materialId, String adPid, String platformPid) {
        Map<String, Object> data = new HashMap<>();
        data.put("platform", platform);
        data.put("material_id", materialId);
        data.put("ad_pid", adPid);
        data.put("platform_pid", platformPid);
        bbase.usage().record(event, data);
    }
}
