/*
 * Hosts the in-app popup. It reads a type from the DIALOG_ARG extra, and for TYPE_COMMON it asks
 * the shared manager for the current popup data and shows a FragmentDialog. It finishes when the
 * type is unknown, when no popup is active, or when the dialog is dismissed.
 */
package com.gz.inappmsg.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.gz.inappmsg.InAppMsgManager;
import com.gz.inappmsg.R;
import com.gz.inappmsg.entity.PopupBean;
import com.gz.inappmsg.fragment.FragmentDialog;

public class DialogActivity extends AppCompatActivity {
    public static String DIALOG_ARG = "dialog_arg";
    public static final int TYPE_COMMON = 0;

    private FragmentDialog mCommonDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);

        // A missing extra yields -1, which reaches finish.
        int type = getIntent().getIntExtra(DIALOG_ARG, -1);
        if (type == TYPE_COMMON) {
            showCommonDialog();
        } else {
            finish();
        }
    }

    private void showCommonDialog() {
        // Checks the popup against the clock again, so a window that closed after launch ends the
        // activity without a dialog.
        PopupBean data = InAppMsgManager.getInstance().getValidPopupData();
        if (data == null || data.getImageList() == null || data.getImageList().size() <= 0) {
            finish();
            return;
        }

        mCommonDialog = new FragmentDialog();
        mCommonDialog.setDialogListener(new FragmentDialog.OnDialogListener() {
            @Override
            public void onDialogDismiss() {
                finish();
            }
        });
        mCommonDialog.show(getSupportFragmentManager(), "dialog");
    }
}
