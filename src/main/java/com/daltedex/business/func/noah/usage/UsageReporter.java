/*
 * Adapts UsageAssist to this app by taking the context, auth token, ports, server domain and
 * activation trigger from bbase and related helpers. The retry interval drops to five seconds
 * during the first hour after the last successful activation. One event type is remapped when
 * sending personal data is not allowed.
 */
package com.daltedex.business.func.noah.usage;

import android.content.Context;

import com.daltedex.business.bbase;
import com.daltedex.business.func.noah.activation.ActivationManager;
import com.daltedex.business.utils.NetworkEnv;
import com.daltedex.business.utils.PreferenceStore;
import com.daltedex.usage.UsageAssist;
import com.crashlytics.android.Crashlytics;

import java.util.Locale;

public class UsageReporter extends UsageAssist {
    private static final long fastRetryMillis = 5000L; // 快速重试间隔
    private static final int sampledEventTypeCode = 0x03;
    private static final int sampledResultCode = 0x01;
    private static final long oneHourMillis = 60 * 60 * 1000L;


    @Override
    protected Context getContext() {
        return bbase.getContext();
    }

    @Override
    protected String getAuthToken() {
        return bbase.getAuthToken();
    }

    @Override
    protected boolean isDebug() {
        return bbase.isDebugMode();
    }

    @Override
    protected void requestActivation() {
        ActivationManager.getInstance(bbase.getContext()).requestActivation();
    }

    @Override
    protected int getHttpPort() {
        return NetworkEnv.getServerPort(false);
    }

    @Override
    protected int getHttpsPort() {
        return NetworkEnv.getServerPort(true);
    }

    @Override
    protected String getServerDomain() {
        return ServerDomains.getDomain();
    }

    @Override
    protected int adjustType(int result) {
        // When sending personal data is not allowed, type 0x03 becomes 0x01; every other case uses
        // the base mapping.
        if (!bbase.personalData().isSendingAllowed() && result == sampledEventTypeCode) {
            return sampledResultCode;
        }
        return super.adjustType(result);
    }

    @Override
    public void logException(String tag, Throwable t) {
        // The tag is ignored; only the throwable goes to Crashlytics.
        Crashlytics.logException(t);
    }

    @Override
    protected void onResult(boolean result) {
    }

    @Override
    protected long getCheckInterval() {
        // Ten minutes, that is 600,000 ms.
        return 10 * 60 * 1000;
    }

    @Override
    protected long getRetryInterval() {
        if (isRecentlyActivated()) {
            return fastRetryMillis;
        }
        return super.getRetryInterval();
    }


    private boolean isRecentlyActivated() {
        long currentTime = System.currentTimeMillis();
        long lastActivateSuccessTime = PreferenceStore.getInstance().getLong("BBASE_LAST_ACTIVATE_SUCCESS_TIME", 0L);
        long timeDist = currentTime - lastActivateSuccessTime;
        if (bbase.isDebugMode()) {
            bbase.log("UsageAssist", String.format(Locale.US, "currentTime is [%d], lastActivateSuccessTime is [%d], timeDist is [%d]", currentTime, lastActivateSuccessTime, timeDist));
        }
        // timeDist must be positive and at most one hour: a stored 0 gives a huge distance and a
        // future timestamp gives a negative one, so both are false; activation 30 minutes ago
        // gives 1,800,000 ≤ 3,600,000, which is true.
        return (timeDist > 0 && timeDist <= oneHourMillis);
    }

    public UsageReporter(Context context) {
        super();
    }
}
