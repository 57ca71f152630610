package com.daltedex.business.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.customtabs.CustomTabsIntent;

import com.daltedex.business.bbase;

/**
 * Opens web pages in a custom tab built from the builder the app set (a plain one otherwise).
 */
public final class UrlHandler {
    private static final UrlHandler instance = new UrlHandler();

    private CustomTabsIntent.Builder builder;

    private UrlHandler() {
    }

    public static UrlHandler getInstance() {
        return instance;
    }

    public void setBuilder(CustomTabsIntent.Builder tabBuilder) {
        builder = tabBuilder;
    }

    public void openUrl(String url) {
        Context context = bbase.getContext();
        CustomTabsIntent tabsIntent = (builder != null ? builder : new CustomTabsIntent.Builder()).build();
        tabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        tabsIntent.launchUrl(context, Uri.parse(url));
    }
}
