/*
 * Reads the mobile country code from the first three digits of the SIM subscriber ID (IMSI).
 */
package com.daltedex.billing.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class MccUtil {
    private static final String TAG = MccUtil.class.getSimpleName();


    public static int getMcc(Context context) {
        // Stays 0 when there is no telephony service, the ID is null or shorter than three
        // characters, or its prefix is not numeric; "310260..." gives 310.
        int mcc = 0;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            String subscriberId = telephonyManager.getSubscriberId();
            if(subscriberId != null && subscriberId.length() >= 3) {
                try {
                    mcc = Integer.parseInt(subscriberId.substring(0, 3));
                } catch (NumberFormatException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
        return mcc;
    }
}
