/*
 * Records the ad action and then opens the URL held in the "link" query parameter of the given
 * Uri, reporting itself as an open-link action. Any exception raised while reading or opening the
 * link is caught and logged at debug level, together with the full Uri.
 */
package com.facebook.ads.internal.a;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.facebook.ads.internal.util.UrlOpener;

import java.util.Map;

public class d

        extends AdAction {
    private static final String TAG = d.class.getSimpleName();

    private final Context context;
    private final String token;
    private final Map<String, String> data;
    private final Uri uri;

    public d(Context context, String token, Uri uri, Map<String, String> data) {
        super();
        this.context = context;
        this.token = token;
        this.uri = uri;
        this.data = data;
    }

    @Override
    public com.facebook.ads.internal.util.ActionType getActionType() {
        return com.facebook.ads.internal.util.ActionType.OPEN_LINK;
    }

    @Override
    public void execute() {
        // logAction runs before the try block, so the action is recorded even when reading or
        // opening the link fails afterwards.
        logAction(context, token, data);
        try {
            String url = uri.getQueryParameter("link");
            UrlOpener.open(context, Uri.parse(url), token);
        } catch (Exception e) {
            Log.d(TAG, "Failed to open link url: " + uri.toString(), e);
        }
    }


}
