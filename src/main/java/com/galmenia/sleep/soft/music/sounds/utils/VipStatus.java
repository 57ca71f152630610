/*
 * Reads and writes the VIP flag as a boolean in PreferenceStore under one key; isVip returns false
 * until setVip has stored a value.
 */
package com.galmenia.sleep.soft.music.sounds.utils;

import com.daltedex.business.utils.PreferenceStore;

public class VipStatus {
    private static final String currentIsVipKey = "key_current_is_vip";

    public static boolean isVip() {
        return PreferenceStore.getInstance().getBoolean(currentIsVipKey, false);
    }

    public static void setVip(boolean isVip) {
        PreferenceStore.getInstance().putBoolean(currentIsVipKey, isVip);
    }
}
