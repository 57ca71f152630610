package com.daltedex.business.utils;

import android.content.Context;
import android.provider.Settings;

import com.daltedex.business.bbase;

/**
 * Identifiers of this device.
 */
public final class DeviceIds {
    private DeviceIds() {
    }

    /**
     * The system's ANDROID_ID, "" when there is none.
     */
    public static String getDeviceId() {
        Context context = bbase.getContext();
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
