/*
 * Wraps one rewarded-video placement served through the mediation bridge. loadAd takes a cached
 * material or requests one, showAd verifies the account and then shows the stored material or
 * fetches and shows a fresh one, and release destroys it. Progress reaches a single Listener as
 * STATE_LOADING, STATE_LOADED or STATE_FAILED, plus reward and dismiss callbacks, with the
 * material field shared between these calls. Every listener call is guarded for null, so callbacks
 * arriving after release are dropped.
 */
package com.galmenia.sleep.soft.music.sounds.manager.admanager;

import android.content.Context;
import android.util.Log;

import com.daltedex.business.bbase;
import com.daltedex.business.func.hades.MediationBridge;
import com.crashlytics.android.Crashlytics;
import com.mobutils.android.mediation.api.IIncentiveMaterial;
import com.mobutils.android.mediation.api.IIncentiveMaterialListener;
import com.mobutils.android.mediation.api.LoadMaterialCallBack;

public class VideoAdManager
{
    /**
     * Codes passed to Listener.onState; STATE_LOADED is also reported after a successful show, not
     * only after loading.
     */
    public static final int STATE_LOADED = 0;
    public static final int STATE_FAILED = 1;
    public static final int STATE_LOADING = 2;
    private static final String TAG = "VideoGGManager";
    private int placementId;
    /**
     * Current rewarded material: null until a load stores one, replaced on reload, and cleared by
     * release.
     */
    private IIncentiveMaterial material;
    private Context context;
    private Listener listener;

    /**
     * The listener may be null; context is the one later passed to material.show.
     */
    public VideoAdManager(Listener listener, Context context, int placementId)
    {
        this.context = context;
        this.listener = listener;
        this.placementId = placementId;
    }

    /**
     * With a cached material, it is fetched and STATE_LOADED is reported synchronously. Otherwise
     * STATE_LOADING is reported first, and STATE_LOADED or STATE_FAILED follows from the request
     * callback.
     */
    public void loadAd()
    {
        Log.i(TAG, "loadAd");
        if (bbase.getMediationBridge().hasCache(placementId))
        {
            Log.i(TAG, "hasCache");
            material = bbase.getMediationBridge().fetchIncentiveMaterial(placementId);
            if (listener != null)
            {
                listener.onState(STATE_LOADED);
            }
        } else
        {
            if (listener != null)
            {
                Log.i(TAG, "loading");
                listener.onState(STATE_LOADING);
            }

            // The callback stores the fetched material in the shared field, so a later showAd
            // finds it.
            bbase.getMediationBridge().requestMaterial(placementId, new LoadMaterialCallBack()
            {
                @Override
                public void onFinished()
                {
                    // STATE_LOADED is reported whatever the fetch returns; if it returns null,
                    // showAd later takes its reload path.
                    material = bbase.getMediationBridge().fetchIncentiveMaterial(placementId);
                    if (listener != null)
                    {
                        listener.onState(STATE_LOADED);
                    }

                    Log.i(TAG, "requestFinish");
                }

                @Override
                public void onFailed()
                {
                    if (listener != null)
                    {
                        listener.onState(STATE_FAILED);
                    }

                    Log.i(TAG, "requestFail");
                }
            });
        }
    }

    /**
     * Nothing is shown until verifyAccount succeeds; a token failure or an error reports
     * STATE_FAILED.
     */
    public void showAd()
    {
        bbase.getMediationBridge().verifyAccount(new MediationBridge.AccountCallback()
        {
            @Override
            public void OnSuccess()
            {

                // A usable material must be non-null and not expired; otherwise a new one is
                // requested and shown as soon as it arrives.
                if (material != null && !material.isExpired())
                {
                    try
                    {
                        if (listener != null)
                        {
                            // The boolean returned by show decides whether STATE_LOADED or
                            // STATE_FAILED is reported.
                            if (material.show(context))
                            {
                                listener.onState(STATE_LOADED);
                            } else
                            {
                                listener.onState(STATE_FAILED);
                            }
                        }
                        // The reward and dismiss listener is attached after show returns and
                        // forwards both events to the Listener.
                        material.setIncentiveMaterialListener(new IIncentiveMaterialListener()
                        {
                            @Override
                            public void onRewarded(float rewardCount, String rewardName)
                            {
                                // A negative reward count is not forwarded; a count of zero still
                                // triggers onReward.
                                if (listener != null && rewardCount >= 0)
                                {
                                    listener.onReward();
                                }

                                Log.i(TAG, "激励数：" + rewardCount + "激励单位：" + rewardName);
                            }

                            @Override
                            public void onDismissed()
                            {
                                if (listener != null)
                                {
                                    listener.onDismissed2();
                                }

                                Log.i(TAG, "onDismissed");
                            }
                        });
                        Log.i(TAG, "video gg show success");
                    } catch (OutOfMemoryError outOfMemoryError)
                    {
                        // Only OutOfMemoryError is caught and logged to Crashlytics; the close
                        // listener below is still attached.
                        Crashlytics.log("激励视频" + outOfMemoryError.getMessage());
                    }

                    material.setOnMaterialCloseListener(() -> Log.i(TAG, "video gg close"));
                } else
                {
                    Log.i(TAG, "showFailed..null or expired");
                    if (listener != null)
                    {
                        Log.i(TAG, "loading");
                        listener.onState(STATE_LOADING);
                    }

                    // The reload path reports STATE_LOADING, then destroys the old material before
                    // fetching its replacement, so only one material is held at a time.
                    bbase.getMediationBridge().requestMaterial(placementId, new LoadMaterialCallBack()
                    {
                        @Override
                        public void onFinished()
                        {
                            if (listener != null)
                            {
                                // STATE_LOADED is sent before the fetch, so if the fetch returns
                                // null the listener sees STATE_LOADED followed by STATE_FAILED.
                                listener.onState(STATE_LOADED);
                                if (material != null)
                                {
                                    bbase.getMediationBridge().destroyMaterial(material);
                                }
                                material = bbase.getMediationBridge().fetchIncentiveMaterial(placementId);
                                if (material != null)
                                {
                                    // Here the result of show is ignored, and no further state is
                                    // reported when it succeeds.
                                    material.show(context);
                                    material.setIncentiveMaterialListener(new IIncentiveMaterialListener()
                                    {
                                        @Override
                                        public void onRewarded(float rewardCount, String rewardName)
                                        {
                                            if (listener != null && rewardCount >= 0)
                                            {
                                                listener.onReward();
                                            }

                                            Log.i(TAG, "激励数：" + rewardCount + "激励单位：" + rewardName);
                                        }

                                        @Override
                                        public void onDismissed()
                                        {
                                            if (listener != null)
                                            {
                                                listener.onDismissed2();
                                            }

                                            Log.i(TAG, "onDismissed");
                                        }
                                    });
                                    Log.i(TAG, "video gg show success");
                                } else
                                {
                                    listener.onState(STATE_FAILED);
                                }
                            }

                            Log.i(TAG, "requestSuccess");
                        }

                        @Override
                        public void onFailed()
                        {
                            if (listener != null)
                            {
                                listener.onState(STATE_FAILED);
                            }

                            Log.i(TAG, "requestFail");
                        }
                    });
                }
            }

            @Override
            public void OnTokenFail()
            {
                if (listener != null)
                {
                    listener.onState(VideoAdManager.STATE_FAILED);
                }
            }

            @Override
            public void OnError()
            {
                if (listener != null)
                {
                    listener.onState(VideoAdManager.STATE_FAILED);
                }
            }
        });
    }

    /**
     * The bridge request is finished and the material destroyed only when a material is held;
     * dropping the listener afterwards means callbacks from requests still pending no longer reach
     * it.
     */
    public void release()
    {
        if (material != null)
        {
            bbase.getMediationBridge().finishRequest(placementId);
            bbase.getMediationBridge().destroyMaterial(material);
            material = null;
        }

        if (listener != null)
        {
            listener = null;
        }
    }

    /**
     * onState receives one of the STATE_ constants, while onReward and onDismissed2 come from the
     * shown material.
     */
    public interface Listener
    {
        void onState(int state);

        void onReward();

        void onDismissed2();
    }
}
