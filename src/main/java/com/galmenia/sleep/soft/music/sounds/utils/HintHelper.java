package com.galmenia.sleep.soft.music.sounds.utils;

import android.support.design.widget.Snackbar;
import android.view.View;

import com.galmenia.sleep.soft.music.sounds.R;

/**
 * Short hints at the bottom of the screen.
 */
public class HintHelper {

    public interface OnActionListener {
        void onAction();
    }

    /**
     * Tells the user the item was added to the favorites, with a button labelled actionText that
     * calls the listener.
     */
    public static void showActionHint(View view, String actionText, final OnActionListener listener) {
        if (view == null) {
            return;
        }
        Snackbar.make(view, R.string.add_to_favor, Snackbar.LENGTH_LONG)
                .setAction(actionText, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onAction();
                        }
                    }
                })
                .show();
    }
}
