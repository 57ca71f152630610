/*
 * Lazily created singleton. On first creation it configures a Custom Tabs intent builder with URL
 * bar hiding, the primary toolbar color and no title, then hands it to bbase's URL handler.
 * launchUrl opens links through that handler. bbase must already provide a context when
 * getInstance first runs, and getInstance uses no locking.
 */
package com.galmenia.sleep.soft.music.sounds.utils;

import android.support.customtabs.CustomTabsIntent;
import android.support.v4.content.ContextCompat;

import com.daltedex.business.bbase;
import com.galmenia.sleep.soft.music.sounds.R;

public class CustomTabsHelper {

    private static CustomTabsHelper instance;

    private CustomTabsIntent.Builder builder;

    public static CustomTabsHelper getInstance() {
        if (instance == null) {
            instance = new CustomTabsHelper();
        }
        return instance;
    }

    private CustomTabsHelper() {
        builder = new CustomTabsIntent.Builder();
        builder.enableUrlBarHiding();
        builder.setToolbarColor(ContextCompat.getColor(bbase.getContext(), R.color.colorPrimary));
        builder.setShowTitle(false);

        bbase.getUrlHandler().setBuilder(builder);
    }

    public void launchUrl(String url) {
        bbase.getUrlHandler().openUrl(url);
    }
}
