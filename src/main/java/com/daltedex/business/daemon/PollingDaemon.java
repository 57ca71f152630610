package com.daltedex.business.daemon;

import android.os.Handler;
import android.os.Looper;

import com.daltedex.business.utils.PreferenceStore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Polls the app's callback on the main thread once a minute, from start until the process ends.
 * The first poll of each day also runs the daily action, at most once a day across restarts.
 */
public final class PollingDaemon {
    public static final long POLLING_INTERVAL_MILLIS = 60 * 1000L;
    private static final String LAST_DAY_KEY = "BBASE_POLLING_LAST_DAY";

    private static Handler handler;
    private static PollingCallback callback;
    private static boolean started;
    private static boolean firstPoll;

    private static final Runnable poll = new Runnable() {
        @Override
        public void run() {
            pollNow();
            handler.postDelayed(this, POLLING_INTERVAL_MILLIS);
        }
    };

    private PollingDaemon() {
    }

    /**
     * A second call only replaces the callback.
     */
    public static synchronized void start(PollingCallback pollingCallback) {
        callback = pollingCallback;
        if (started) {
            return;
        }
        started = true;
        firstPoll = true;
        handler = new Handler(Looper.getMainLooper());
        handler.post(poll);
    }

    static void pollNow() {
        if (callback == null) {
            return;
        }
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        if (!today.equals(PreferenceStore.getInstance().getString(LAST_DAY_KEY, ""))) {
            PreferenceStore.getInstance().putString(LAST_DAY_KEY, today);
            callback.pollingActionByDay(!firstPoll);
        }
        firstPoll = false;
        callback.pollingAction();
    }
}
