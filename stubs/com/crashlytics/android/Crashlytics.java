// Stands in for Crashlytics crash reporting (com.crashlytics.android), which can't be had here: a
// plain stand-in that writes what would be reported to the device log and sends nothing.
package com.crashlytics.android;

import android.util.Log;

public final class Crashlytics {

    private static final String TAG = "Crashlytics";

    private Crashlytics() {
    }

    public static void logException(Throwable throwable) {
        Log.w(TAG, "non-fatal exception", throwable);
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }
}
