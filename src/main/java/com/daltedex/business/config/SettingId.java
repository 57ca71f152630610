package com.daltedex.business.config;

/**
 * Keys of the SDK's own preferences.
 */
public final class SettingId {
    public static final String ACTIVATE_TOKEN = "BBASE_ACTIVATE_TOKEN";
    public static final String LAST_ACTIVATE_VERSION = "BBASE_LAST_ACTIVATE_VERSION";

    private SettingId() {
    }
}
