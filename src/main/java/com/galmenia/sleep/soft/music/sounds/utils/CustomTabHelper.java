/*
 * Builds one shared Custom Tabs builder that hides the URL bar on scroll, colors the toolbar with
 * the primary color and shows no title, then registers it with bbase's URL handler; launchUrl
 * passes each URL to that handler.
 */
package com.galmenia.sleep.soft.music.sounds.utils;

import android.support.customtabs.CustomTabsIntent;
import android.support.v4.content.ContextCompat;

import com.daltedex.business.bbase;
import com.galmenia.sleep.soft.music.sounds.R;

public class CustomTabHelper {

    private CustomTabsIntent.Builder builder;
    private static CustomTabHelper instance;

    public static CustomTabHelper getInstance() {
        if (instance == null) {
            instance = new CustomTabHelper();
        }
        return instance;
    }

    private CustomTabHelper() {
        builder = new CustomTabsIntent.Builder();
        builder.enableUrlBarHiding();
        builder.setToolbarColor(ContextCompat.getColor(bbase.getContext(), R.color.colorPrimary));
        builder.setShowTitle(false);
        // Runs before any launchUrl call, since instances come only from getInstance.
        bbase.getUrlHandler().setBuilder(builder);
    }

    public void launchUrl(String url) {
        bbase.getUrlHandler().openUrl(url);
    }
}
