/*
 * Base launch screen that can fetch a material before moving on, with a minimum display time and
 * an optional upper limit. onCreate posts two delayed runnables and starts the load. The material
 * callback, completionRunnable and timeoutRunnable then race, sharing requestResult (-1 pending, 0
 * success, 1 failure), delayElapsed and timedOut to decide when the outcome is recorded and passed
 * to onLaunchSuccess or onLaunchFailed.
 */
package com.daltedex.business.base;

import android.os.Bundle;
import android.os.Handler;

import com.daltedex.business.bbase;
import com.daltedex.business.func.firebase.push.PushNotificationHandler;
import com.daltedex.business.func.material.MaterialManager;
import com.daltedex.business.func.material.config.MaterialConfig;
import com.daltedex.business.func.remoteconfig.RemoteConfigManager;

import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 *     业务需要的统一功能封装
 *     1.为启动加载类Activity提供基础能力
 *
 * </pre>
 */

public abstract class BBaseLaunchActivity extends BBaseActivity{
    private static final String STATUS_SUCCESS = "success";
    private static final String STATUS_FAIL = "fail";
    private static final String STATUS_TIMEOUT = "timeout";
    /**
     * Static so buildStatusParams can measure elapsed time; each onCreate resets it.
     */
    public static long launchStartTime;
    private Handler handler = new Handler();
    private boolean delayElapsed;
    private boolean timedOut;
    private int requestResult = -1;
    /**
     * Fires at the upper limit and acts only while no result has arrived, detaching the material
     * callback so a late answer is ignored.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            timedOut = true;
            if (requestResult == -1) {
                bbase.usage().record("/B/enter_request_status", buildStatusParams(STATUS_TIMEOUT));
                bbase.func().material().setCallback(null);
                onLaunchFailed();
            }
        }
    };
    /**
     * Fires at the minimum display time: an earlier result is reported now and both runnables are
     * cancelled; with none yet, only delayElapsed is set so the callback reports on arrival.
     */
    private Runnable completionRunnable = new Runnable() {
        @Override
        public void run() {
            delayElapsed = true;
            if (requestResult == 0) {
                bbase.usage().record("/B/enter_request_status", buildStatusParams(STATUS_SUCCESS));
                cancelCallbacks();
                onLaunchSuccess();
            } else if (requestResult == 1) {
                bbase.usage().record("/B/enter_request_status", buildStatusParams(STATUS_FAIL));
                cancelCallbacks();
                onLaunchFailed();
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        launchStartTime = System.currentTimeMillis();
        // A launch from a tapped push follows the push's url or store link.
        PushNotificationHandler.handleIntent(this, getIntent());

        //需要时拉取素材，并设置超时与最小展示时间
        if (shouldRequest()) {
            // -1 means no upper limit, so only the minimum delay is scheduled.
            if (getTimeoutDelay() != -1) {
                handler.postDelayed(timeoutRunnable, getTimeoutDelay());
            }
            handler.postDelayed(completionRunnable, getCompletionDelay());
            bbase.func().material().setMaterialBean(getMaterial());
            bbase.func().material().setCallback(new MaterialManager.MaterialCallback() {
                @Override
                public void onSuccess() {
                    requestResult = 0;
                    // With the defaults of 2000 and 5000 ms, a success at 1200 ms is only stored
                    // and reported by completionRunnable at 2000 ms. One at 3000 ms is reported
                    // right here, and with no result by 5000 ms timeoutRunnable fails the launch.
                    if (delayElapsed && !timedOut) {
                        bbase.usage().record("/B/enter_request_status", buildStatusParams(STATUS_SUCCESS));
                        onLaunchSuccess();
                    }
                }

                @Override
                public void onFailure() {
                    requestResult = 1;
                    if (delayElapsed && !timedOut) {
                        bbase.usage().record("/B/enter_request_status", buildStatusParams(STATUS_FAIL));
                        onLaunchFailed();
                    }
                }
            });
            bbase.func().material().loadMaterial();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public AccountConfig.MaterialBean getMaterial() {
        return null;
    }

    /**
     * Off by default, so a subclass must override this, and getMaterial, to start the flow.
     */
    public boolean shouldRequest() {
        return false;
    }

    public void onLaunchSuccess() {

    }

    public void onLaunchFailed() {

    }

    public long getTimeoutDelay() {
        //超时时间
        MaterialConfig materialConfig = RemoteConfigManager.getInstance().parseMaterialConfig();
        // Upper limit from the remote material config, or 5000 ms when none is parsed.
        return materialConfig != null ? materialConfig.getMax() : 5000;
    }

    private void cancelCallbacks() {
        handler.removeCallbacks(completionRunnable);
        handler.removeCallbacks(timeoutRunnable);
    }


    public long getCompletionDelay() {
        //完成回调延迟,启动页最小展示时间
        MaterialConfig materialConfig = RemoteConfigManager.getInstance().parseMaterialConfig();
        // Minimum display time from the remote material config, or 2000 ms when none is parsed.
        return materialConfig != null ? materialConfig.getMin() : 2000;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing both runnables keeps them from firing on a destroyed activity.
        cancelCallbacks();
        //防止页面关闭后还在收到接口回调
        bbase.func().material().setCallback(null);
    }

    private static Map<String, Object> buildStatusParams(String status) {
        Map<String,Object> map = new HashMap<>();
        map.put("status", status);
        map.put("isFistStartup", LaunchInfo.isFirstStartup());
        // Milliseconds since the last onCreate.
        map.put("time", (System.currentTimeMillis() - launchStartTime));
        return map;
    }


}
