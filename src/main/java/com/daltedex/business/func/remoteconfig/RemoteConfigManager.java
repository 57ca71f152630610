/*
 * Fetches a JSON material configuration from Firebase Remote Config and parses it into a
 * MaterialConfig. setDefaultValue picks which key is read and the value used before any fetched
 * value is active; fetchConfig fetches at most once per hour, measured from the last successful
 * fetch stored in PreferenceStore, then activates the result and notifies the listener;
 * parseMaterialConfig reads whatever value is currently active for the key.
 */
package com.daltedex.business.func.remoteconfig;

import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.daltedex.business.func.material.GoogleAdInitializer;
import com.daltedex.business.func.material.config.MaterialConfig;
import com.daltedex.business.utils.PreferenceStore;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteConfigManager {
    private static RemoteConfigManager instance;

    private final FirebaseRemoteConfig remoteConfig;

    /**
     * Used by fetchConfig's log and by parseMaterialConfig; setDefaultValue replaces it, so it
     * should be called first when a different key is needed.
     */
    private String configKey = "enter_material";

    private ConfigReadyListener listener;

    private final long fetchIntervalMillis = 3600000L;

    private RemoteConfigManager() {
        remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.setConfigSettings(new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(bbase.isDebugMode())
                .build());
    }

    public static RemoteConfigManager getInstance() {
        if (instance == null) {
            synchronized (RemoteConfigManager.class) {
                if (instance == null) {
                    instance = new RemoteConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * Sets both the key parseMaterialConfig reads and the value it returns until a fetched value
     * is activated.
     */
    public void setDefaultValue(String default_configKey, String default_configSetting) {
        configKey = default_configKey;
        Map<String, Object> params = new HashMap<>();
        params.put(default_configKey, default_configSetting);
        remoteConfig.setDefaults(params);
    }

    public void fetchConfig() {
        // The gap is compared as an absolute value. With last_request_time at 1,000,000 and now at
        // 3,400,000, the gap of 2,400,000 ms is under 3,600,000, so the call returns; a stored
        // time more than an hour ahead of the clock also lets the fetch through.
        if (Math.abs(System.currentTimeMillis() - PreferenceStore.getInstance().getLong("last_request_time", 0L))
                < fetchIntervalMillis) {
            bbase.log(GoogleAdInitializer.TAG, "Request config failed caused by request interval");
            return;
        }
        // 1小时内不会多次拉取
        Task<Void> task = remoteConfig.fetch(3600L);
        task.addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                // The timestamp is written only on success, so after a failed fetch the next call
                // tries again without waiting an hour.
                if (task.isSuccessful()) {
                    PreferenceStore.getInstance().putLong("last_request_time", System.currentTimeMillis());
                    bbase.log(GoogleAdInitializer.TAG, "Config request success: " + remoteConfig.getString(configKey));
                    // Activation uses FirebaseRemoteConfig.getInstance(), the same instance held
                    // in remoteConfig; until it runs, parseMaterialConfig keeps returning the
                    // previously active or default value. The log line above reads the value
                    // before activation.
                    FirebaseRemoteConfig.getInstance().activateFetched();
                    notifyConfigReady();
                } else {
                    bbase.log(GoogleAdInitializer.TAG, "Config request failed");
                }
            }
        });
    }

    /**
     * Returns null when the value is empty or not valid JSON. Missing fields take opt defaults, 0
     * for numbers and an empty string for text: {"max":3} gives max 3, min 0, delayshow 0 and
     * empty pids and priority.
     */
    public MaterialConfig parseMaterialConfig() {
        String config = remoteConfig.getString(configKey);
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject jsonObject = new JSONObject(config);
                MaterialConfig materialConfig = new MaterialConfig();
                materialConfig.setMax(jsonObject.optInt("max"));
                materialConfig.setMin(jsonObject.optInt("min"));
                materialConfig.setDelayShow(jsonObject.optInt("delayshow"));
                materialConfig.setFacebookPid(jsonObject.optString("facebook_pid"));
                materialConfig.setAdmobPid(jsonObject.optString("admob_pid"));
                materialConfig.setPriority(jsonObject.optString("priority"));
                return materialConfig;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private void notifyConfigReady() {
        if (listener!= null) {
            listener.onReady();
        }
    }

    interface ConfigReadyListener {
        void onReady();
    }
}
