// Stands in for the active-user statistic service: an active (or page-active) record is kept
// locally through the usage stand-in and nothing is sent. A config without an activate token
// gets onTokenInvalid, as the service answers an unknown install.
package com.daltedex.tark.active_statistic;

import android.text.TextUtils;

import com.daltedex.usage.UsageManager;

public final class ActiveStatistic {
    private ActiveStatistic() {
    }

    public static void recordActive(ActiveConfig config, ActiveCallback callback) {
        record("active", config, callback);
    }

    public static void recordRdauActive(ActiveConfig config, ActiveCallback callback) {
        record("rdau_active", config, callback);
    }

    private static void record(String type, ActiveConfig config, ActiveCallback callback) {
        if (TextUtils.isEmpty(config.getActivateToken())) {
            callback.onTokenInvalid();
            return;
        }
        UsageManager.record(type, null, System.currentTimeMillis());
        callback.onSuccess();
    }
}
