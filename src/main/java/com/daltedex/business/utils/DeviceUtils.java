/*
 * Two checks that tolerate a null context. The first passes when a context is given and DeviceIds
 * reports a non-empty id. The second passes when the active network is connected.
 */
package com.daltedex.business.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

/**
 * Device state checks used before material requests.
 */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    /**
     * Ready once the device has an id to report.
     */
    public static boolean isDeviceReady(Context context) {
        return context != null && !TextUtils.isEmpty(DeviceIds.getDeviceId());
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both read as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
