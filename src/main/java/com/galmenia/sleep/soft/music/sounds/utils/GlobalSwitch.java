/*
 * Holds one process-wide on/off flag, on by default, readable and settable from anywhere.
 */
package com.galmenia.sleep.soft.music.sounds.utils;

public class GlobalSwitch {

    private static boolean enabled = true;
    public static void setEnabled(boolean enabled) {
        GlobalSwitch.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
