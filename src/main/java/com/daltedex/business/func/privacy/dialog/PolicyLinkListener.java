package com.daltedex.business.func.privacy.dialog;

/**
 * Told when the user taps the privacy policy link in the policy dialog.
 */
public interface PolicyLinkListener {
    void onPolicyClick();
}
