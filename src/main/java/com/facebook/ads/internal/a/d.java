package com.facebook.ads.internal.a;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.facebook.ads.internal.util.UrlOpener;

import java.util.Map;

public class d

        extends AdAction {
    private static final String a_4 = d.class.getSimpleName();

    private final Context b_3;
    private final String c;
    private final Map<String, String> e;
    private final Uri d;

    public d(Context context, String token, Uri uri, Map<String, String> data) {
        super();
        this.b_3 = context;
        this.c = token;
        this.d = uri;
        this.e = data;
    }

    @Override
    public com.facebook.ads.internal.util.ActionType getActionType() {
        return com.facebook.ads.internal.util.ActionType.OPEN_LINK;
    }

    @Override
    public void execute() {
        // Runs before the link is opened, so it still happens if opening fails.
        logAction(b_3, c, e);
        try {
            // The target comes from the "link" query parameter. Any exception while reading or
            // opening it is only logged with the full uri.
            String url = d.getQueryParameter("link");
            UrlOpener.open(b_3, Uri.parse(url), c);
        } catch (Exception e) {
            Log.d(a_4, "Failed to open link url: " + d.toString(), e);
        }
    }


}
