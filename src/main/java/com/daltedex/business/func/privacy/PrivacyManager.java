package com.daltedex.business.func.privacy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.daltedex.business.func.privacy.dialog.PolicyLinkListener;
import com.daltedex.business.utils.PreferenceStore;

/**
 * Hands out the privacy dialog (every id gets the app's one policy and agreement), and shows the
 * policy notice until the user has accepted it.
 */
public final class PrivacyManager {
    private static final String POLICY_ACCEPTED_KEY = "BBASE_PRIVACY_POLICY_ACCEPTED";
    private static final PrivacyManager instance = new PrivacyManager();

    private PrivacyManager() {
    }

    public static PrivacyManager getInstance() {
        return instance;
    }

    public PrivacyDialog getDialog(String id) {
        return new PrivacyDialog();
    }

    public boolean shouldShowPolicyDialog() {
        return !PreferenceStore.getInstance().getBoolean(POLICY_ACCEPTED_KEY, false);
    }

    /**
     * Accepting (the OK button) stores the acceptance; the policy button tells linkListener.
     * message replaces the default text when not empty; onDismiss (may be null) hears the close.
     */
    public void showPolicyDialog(Activity activity, String appName, boolean cancelable, String message,
                                 DialogInterface.OnDismissListener onDismiss, final PolicyLinkListener linkListener) {
        new AlertDialog.Builder(activity)
                .setTitle(appName)
                .setMessage(TextUtils.isEmpty(message)
                        ? "By continuing you agree to our privacy policy." : message)
                .setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PreferenceStore.getInstance().putBoolean(POLICY_ACCEPTED_KEY, true);
                    }
                })
                .setNeutralButton("Privacy policy", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (linkListener != null) {
                            linkListener.onPolicyClick();
                        }
                    }
                })
                .setOnDismissListener(onDismiss)
                .show();
    }
}
