package com.daltedex.business.func.privacy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.daltedex.business.bbase;
import com.daltedex.business.config.SettingId;
import com.daltedex.business.utils.PreferenceStore;
import com.daltedex.business.func.privacy.dialog.RevokeDialogListener;
import com.daltedex.tark.serverlocating.ServerLocator;
import com.daltedex.tark.serverlocating.ServerRegion;

/**
 * The user's consent to send personal data, and erasing what the SDK keeps of it. The settings
 * for them are offered in the EU region only.
 */
public final class PersonalDataManager {
    private static final String SENDING_ALLOWED_KEY = "BBASE_PERSONAL_DATA_SENDING_ALLOWED";
    private static final PersonalDataManager instance = new PersonalDataManager();

    private PersonalDataManager() {
    }

    public static PersonalDataManager getInstance() {
        return instance;
    }

    public boolean isSendingAllowed() {
        return PreferenceStore.getInstance().getBoolean(SENDING_ALLOWED_KEY, true);
    }

    public void setSendingAllowed(boolean allowed) {
        PreferenceStore.getInstance().putBoolean(SENDING_ALLOWED_KEY, allowed);
        if (bbase.getUser() != null) {
            bbase.getUser().allowPersonalizedUsageCollect(allowed);
        }
    }

    public boolean shouldShowSettings() {
        return ServerLocator.getRegion(true) == ServerRegion.EU.getRegion();
    }

    /**
     * onDismiss tells of a dialog closed without either button (back key); a button's own
     * callback is the only one it sends.
     */
    public void showRevokeDialog(Activity activity, final RevokeDialogListener listener) {
        final boolean[] chosen = {false};
        new AlertDialog.Builder(activity)
                .setMessage("Stop sending personal data?")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        chosen[0] = true;
                        listener.onConfirm();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        chosen[0] = true;
                        listener.onCancel();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (!chosen[0]) {
                            listener.onDismiss();
                        }
                    }
                })
                .show();
    }

    /**
     * Drops the activation token this install was known by; onErased (may be null) runs after.
     */
    public void erase(Activity activity, Runnable onErased) {
        PreferenceStore.getInstance().putString(SettingId.ACTIVATE_TOKEN, null);
        if (onErased != null) {
            onErased.run();
        }
    }
}
