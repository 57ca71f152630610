package com.galmenia.sleep.soft.music.sounds.utils;

import android.support.v4.content.ContextCompat;

import com.daltedex.business.bbase;
import com.galmenia.sleep.soft.music.sounds.R;

public class CustomTabsHelper {

    /**
     * Created on the first getInstance call. The null check is not synchronized.
     */
    private static CustomTabsHelper instance;

    private android.support.customtabs.c.a builder;

    public static CustomTabsHelper getInstance() {
        if (instance == null) {
            instance = new CustomTabsHelper();
        }
        return instance;
    }

    /**
     * The builder is configured once, when the single instance is created, using the app's primary
     * color.
     */
    private CustomTabsHelper() {
        builder = new android.support.customtabs.c.a();
        builder.a();
        builder.a(ContextCompat.getColor(bbase.f(), R.color.colorPrimary));
        builder.a(false);

        bbase.n().a(builder);
    }

    public void launchUrl(String url) {
        bbase.n().a(url);
    }
}
