package com.daltedex.business.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens an app's page in the store. The target is a store or web link, or a bare package name.
 */
public final class StoreLauncher {
    private StoreLauncher() {
    }

    public static void openInStore(Context context, String target) {
        String link = target;
        if (!target.contains("://")) {
            link = "market://details?id=" + target;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
