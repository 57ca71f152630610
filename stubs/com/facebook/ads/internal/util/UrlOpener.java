// Stands in for the Facebook Audience Network SDK (com.facebook.ads), which is not served here.
package com.facebook.ads.internal.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class UrlOpener {

    private UrlOpener() {
    }

    /**
     * Opens the uri in the browser. The token only tied the visit to the ad's report, which the
     * stand-in does not send.
     */
    public static void open(Context context, Uri uri, String token) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
