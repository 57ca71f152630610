/*
 * Opens DialogActivity, passing which dialog to show as an int extra.
 */
package com.gz.inappmsg.router;

import android.content.Context;
import android.content.Intent;

import com.gz.inappmsg.activity.DialogActivity;

/**
 * Starts the library's screens.
 */
public final class RouterHelper {
    private RouterHelper() {
    }

    public static void intentToDialog(Context context, int type) {
        Intent intent = new Intent(context, DialogActivity.class);
        intent.putExtra(DialogActivity.DIALOG_ARG, type);
        // Needed when context is not an activity, such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
