package com.daltedex.business.func.remoteconfig;

import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashSet;
import java.util.Set;

/**
 * Switches and A/B test values from the remote config; a key without a remote value reads as the
 * caller's default. join records, once per process, that the user reached a test.
 */
public final class AbTest {
    private static final AbTest instance = new AbTest();
    private final Set<String> triggered = new HashSet<>();

    private AbTest() {
    }

    public static AbTest getInstance() {
        return instance;
    }

    public void join(String diversion) {
        synchronized (triggered) {
            if (!triggered.add(diversion)) {
                return;
            }
        }
        bbase.usage().record("/B/ABTEST_DIVERSION", diversion);
    }

    public String getString(String key, String defaultValue) {
        String value = FirebaseRemoteConfig.getInstance().getString(key);
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        String value = FirebaseRemoteConfig.getInstance().getString(key);
        return TextUtils.isEmpty(value) ? defaultValue : FirebaseRemoteConfig.getInstance().getBoolean(key);
    }
}
