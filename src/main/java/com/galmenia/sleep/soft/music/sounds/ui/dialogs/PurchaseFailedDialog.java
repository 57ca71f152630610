package com.galmenia.sleep.soft.music.sounds.ui.dialogs;

import android.content.Context;
import android.view.View;

import com.galmenia.sleep.soft.music.sounds.R;

/**
 * Shown when a purchase did not go through: confirm tries the purchase again, pay later gives up.
 * Either button closes the dialog before the listener hears of it.
 */
public class PurchaseFailedDialog extends BaseDialog {

    public interface PurchaseFailedListener {
        void onConfirm();

        void onPayLater();
    }

    private PurchaseFailedListener listener;

    public PurchaseFailedDialog(Context context) {
        super(context);
    }

    public void setListener(PurchaseFailedListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_purchase_failed;
    }

    @Override
    protected void initViews() {
        setCanceledOnTouchOutside(false);
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        findViewById(R.id.btn_pay_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onPayLater();
                }
            }
        });
    }
}
