/*
 * Singleton BiReporter whose two methods differ only in whether a value goes with the key. The
 * billing config and its event handler are looked up on every call, so both must exist before the
 * first report.
 */
package com.daltedex.billing.report;

import com.daltedex.billing.BillingManager;
import com.daltedex.billing.util.BillingLog;

/**
 * Logs each event verbosely, then forwards it to the event handler held in the billing config.
 */
public class BiReporterImpl implements BiReporter {
    private static final String TAG = BiReporterImpl.class.getSimpleName();
    private static BiReporterImpl sInstance;

    public static BiReporterImpl getInstance() {
        if (sInstance == null) {
            // The second null check inside the lock stops two threads that both saw null from
            // creating two instances.
            synchronized (BiReporter.class) {
                if (sInstance == null) {
                    sInstance = new BiReporterImpl();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void reportEvent(String key) {
        BillingLog.verbose(TAG, key);
        BillingManager.getInstance().getConfig().getEventHandler().record(key);
    }

    @Override
    public void reportEventWithValue(String key, String value) {
        BillingLog.verbose(TAG, key + " , " + value);
        BillingManager.getInstance().getConfig().getEventHandler().record(key, value);
    }
}
