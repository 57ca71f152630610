/*
 * Builds the popup's content from the host. InAppMsgManager's callback supplies the layout id and
 * fills the inflated view with the manager's current popup data. Dismissal is reported to the
 * optional listener.
 */
package com.gz.inappmsg.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gz.inappmsg.InAppMsgManager;
import com.gz.inappmsg.interfaces.ICallback;

/**
 * The popup: the host's popup layout, filled by the host with the current popup entry.
 */
public class FragmentDialog extends DialogFragment {

    public interface OnDialogListener {
        void onDialogDismiss();
    }

    private OnDialogListener dialogListener;

    public void setDialogListener(OnDialogListener listener) {
        dialogListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ICallback callback = InAppMsgManager.getInstance().getCallback();
        // Without a host callback there is no layout to inflate, so no content view is made.
        if (callback == null) {
            return null;
        }
        // Not attached here, because the fragment adds the returned view itself.
        View view = inflater.inflate(callback.getPopupView(), container, false);
        callback.onPopupLoad(getActivity(), view, InAppMsgManager.getInstance().getValidPopupData());
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // super runs first, so the fragment finishes its own dismissal before the listener reacts.
        super.onDismiss(dialog);
        if (dialogListener != null) {
            dialogListener.onDialogDismiss();
        }
    }
}
