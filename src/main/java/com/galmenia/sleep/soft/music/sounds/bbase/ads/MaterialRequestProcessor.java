/*
 * Queues callers waiting for embedded material for each ad tag and serves them in arrival order.
 * Each requestMaterial call adds its callback to the tag's list and starts a mediation request. A
 * finished request hands the first fetched material to the oldest waiting callback and requests
 * again while others remain. A failed request fails and clears every waiting callback for that
 * tag.
 */
package com.galmenia.sleep.soft.music.sounds.bbase.ads;

import android.util.SparseArray;

import com.android.utils.hades.sdk.HadesSdk;
import com.daltedex.business.bbase;
import com.mobutils.android.mediation.api.IEmbeddedMaterial;
import com.mobutils.android.mediation.api.LoadMaterialCallBack;

import java.util.ArrayList;
import java.util.List;

public class MaterialRequestProcessor {

    private static MaterialRequestProcessor sInstance;
    /**
     * Keyed by ad tag; each list is created on first use and is emptied, not removed, once served.
     */
    private SparseArray<List<MaterialRequestProcessor.LoadCallback>> mRequestArray = new SparseArray<>();

    private MaterialRequestProcessor(){

    }

    public static MaterialRequestProcessor getInstance(){
        if (sInstance == null){
            synchronized (MaterialRequestProcessor.class){
                if (sInstance == null){
                    sInstance = new MaterialRequestProcessor();
                }
            }
        }
        return sInstance;
    }

    public void requestMaterial(int adTag, MaterialRequestProcessor.LoadCallback loadCallback){
        List<MaterialRequestProcessor.LoadCallback> loadCallbacks = mRequestArray.get(adTag);
        if (loadCallbacks == null){
            loadCallbacks = new ArrayList<>();
            mRequestArray.put(adTag,loadCallbacks);
        }
        loadCallbacks.add(loadCallback);

        requestMaterial(adTag);
    }

    private void requestMaterial(int adTag) {
        bbase.getMediationBridge().requestMaterial(adTag, new LoadMaterialCallBack() {
            @Override
            public void onFinished() {
                processFinish(adTag);
            }

            @Override
            public void onFailed() {
                processFailed(adTag);
            }
        });
    }

    private void processFailed(int adTag) {
        List<MaterialRequestProcessor.LoadCallback> loadCallbacks = mRequestArray.get(adTag);
        if (loadCallbacks != null && loadCallbacks.size() > 0){
            for (MaterialRequestProcessor.LoadCallback callback : loadCallbacks){
                callback.onFail();
            }
            loadCallbacks.clear();
        }
    }

    private void processFinish(int adTag) {
        List<MaterialRequestProcessor.LoadCallback> loadCallbacks = mRequestArray.get(adTag);
        if (loadCallbacks != null && loadCallbacks.size() > 0){
            // Only the first material in the list is used per finished request; an empty fetch
            // leaves every callback queued and makes no further request.
            List<IEmbeddedMaterial> finishedList = HadesSdk.sourceManager.fetchEmbeddedMaterial(adTag);
            if (finishedList != null && finishedList.size() > 0){
                IEmbeddedMaterial embeddedMaterial = finishedList.get(0);
                if (embeddedMaterial != null){
                    // The oldest callback is served first. If the first material is null, no
                    // callback is removed, but a new request still follows while callbacks are
                    // waiting.
                    MaterialRequestProcessor.LoadCallback back = loadCallbacks.remove(0);
                    back.onSuccess(embeddedMaterial);
                }
                if (loadCallbacks.size() > 0){
                    // Request again for the callbacks still waiting
                    requestMaterial(adTag);
                }
            }
        }
    }


    public interface LoadCallback {
        void onSuccess(IEmbeddedMaterial success);

        void onFail();
    }
}
