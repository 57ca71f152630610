package com.daltedex.business.func.privacy;

/**
 * Hands out the privacy dialog; every id gets the app's one policy and agreement.
 */
public final class PrivacyManager {
    private static final PrivacyManager instance = new PrivacyManager();

    private PrivacyManager() {
    }

    public static PrivacyManager getInstance() {
        return instance;
    }

    public PrivacyDialog getDialog(String id) {
        return new PrivacyDialog();
    }
}
