package com.daltedex.business.base;

import com.daltedex.business.utils.PreferenceStore;

/**
 * Tells whether this process runs the app's first start since install.
 */
public final class LaunchInfo {
    private static final String FIRST_STARTUP_DONE = "BBASE_FIRST_STARTUP_DONE";
    private static Boolean firstStartup;

    private LaunchInfo() {
    }

    /**
     * The answer is fixed at the first call of the process, which marks later processes as not
     * first.
     */
    public static synchronized boolean isFirstStartup() {
        if (firstStartup == null) {
            firstStartup = !PreferenceStore.getInstance().getBoolean(FIRST_STARTUP_DONE, false);
            PreferenceStore.getInstance().putBoolean(FIRST_STARTUP_DONE, true);
        }
        return firstStartup;
    }
}
