// Stands in for the active-statistic library's host config.
package com.daltedex.tark.active_statistic;

import android.content.Context;

public abstract class ActiveConfig {
    public abstract String getServerAddress();

    public abstract String getAppName();

    public abstract String getAppVersion();

    public abstract String getPackageName();

    public abstract String getChannelCode();

    public abstract String getRecommendChannel();

    public abstract Context getContext();

    public abstract String getAuthToken();

    public abstract String getExtraInfo();

    /**
     * Without a token of its own the config hands out the auth token.
     */
    public String getActivateToken() {
        return getAuthToken();
    }
}
