// Stands in for the usage library's host adapter. The stand-in library sends nothing, so only the
// debug flag is read; the rest is what a host must supply.
package com.daltedex.usage;

import android.content.Context;

public abstract class UsageAssist {
    private static final long DEFAULT_RETRY_INTERVAL_MILLIS = 30 * 60 * 1000L;

    protected abstract Context getContext();

    protected abstract String getAuthToken();

    protected abstract boolean isDebug();

    protected abstract void requestActivation();

    protected abstract int getHttpPort();

    protected abstract int getHttpsPort();

    protected abstract String getServerDomain();

    protected int adjustType(int result) {
        return result;
    }

    public abstract void logException(String tag, Throwable t);

    protected abstract void onResult(boolean result);

    protected abstract long getCheckInterval();

    protected long getRetryInterval() {
        return DEFAULT_RETRY_INTERVAL_MILLIS;
    }
}
