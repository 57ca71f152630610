/*
 * Static wrappers over android.util.Log that prefix every tag with "billingkit--". In debug mode,
 * verbose and debug messages are raised to info level so they show in a normal log view; otherwise
 * they keep their own level.
 */
package com.daltedex.billing.util;

import android.util.Log;

import com.daltedex.billing.BillingManager;

public class BillingLog {

    public static void verbose(String tag, String msg) {
        if (BillingManager.getInstance().isDebugMode()) {
            info(tag, msg);
        } else {
            Log.v("billingkit--" + tag, msg);
        }
    }

    public static void debug(String tag,
                             String msg) {
        if (BillingManager.getInstance().isDebugMode()) {
            info(tag, msg);
        } else {
            Log.d("billingkit--" + tag, msg);
        }
    }

    /**
     * info, warn and error log at their own level whether or not debug mode is on.
     */
    public static void info(String tag, String msg) {
        Log.i("billingkit--" + tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w("billingkit--" + tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e("billingkit--" + tag, msg);
    }


    public static void verbose(String msg) {
        debug("", msg);
    }


    public static void debug(String msg) {
        info("", msg);
    }

    public static void info(String extraLogInfo) {
        warn("", extraLogInfo);
    }

    public static void warn(String extraLogInfo) {
        error("", extraLogInfo);
    }
}
