package com.daltedex.business.func.privacy.dialog;

/**
 * The user's answer to the dialog that revokes consent to send personal data.
 */
public interface RevokeDialogListener {
    void onConfirm();

    void onCancel();

    void onDismiss();
}
