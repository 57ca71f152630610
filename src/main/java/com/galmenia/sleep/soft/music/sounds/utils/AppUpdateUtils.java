/*
 * Reads this app's installed version and scrapes the latest published version name from the
 * store's web page for this package. fetchLatestVersion builds the page URL with
 * buildPlayStoreUrl, pulls text through scrapeText, then turns the dotted version name into an
 * integer by dropping the dots and wraps both with the URL in an ImageInfo. Failures are logged
 * and fall back to defaults rather than thrown.
 */
package com.galmenia.sleep.soft.music.sounds.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.galmenia.sleep.soft.music.sounds.bean.ImageInfo;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import org.jsoup.Jsoup;

public class AppUpdateUtils {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Returns 0 when context is null or when the package manager cannot find this package.
     */
    public static Integer getVersionCode(Context context) {
        if (context == null) {
            return 0;
        }

        Integer versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return versionCode;
    }

    /** The setting that points the store page at another host[:port]; the store's by default. */
    public static final String STORE_HOST_PROPERTY = "daltedex.store.host";

    private static URL buildPlayStoreUrl(Context context) {
        try {
            return new URL(String.format("https://%s/store/apps/details?id=" + "%s&hl=%s", System.getProperty(STORE_HOST_PROPERTY, "play.google.com"), getPackageName(context), Locale.getDefault().getLanguage()));
        } catch (MalformedURLException e) {
            throw new RuntimeException(e);
        }
    }


    public static ImageInfo fetchLatestVersion(@NonNull Context context) {

        String version = "0.0.0.0";
        URL updateURL = null;
        try {
            updateURL = buildPlayStoreUrl(context);
            version = scrapeText(updateURL.toString(), ".hAyfc .htlgb", 7);
            if (TextUtils.isEmpty(version)) {
                Log.e("AppUpdater", "Cannot retrieve latest version. Is it configured properly?");
            }
        } catch (Exception e) {
            //Ignored since initiated with default value
            Log.e("AppUpdater", "App wasn't found in the provided source. Is it published?");
        }
        Log.e("Update", version);
        // Digits are concatenated after the dots are removed, e.g. "1.2.3" becomes 123.
        Integer versionCode = Integer.valueOf(version.replace(".", ""));
        return new ImageInfo(version, versionCode, "", updateURL);
    }

    /**
     * Fetches the page with a 30-second timeout and a desktop browser user agent, applies the CSS
     * selector and returns the text of the zero-based index-th match.
     */
    private static String scrapeText(String url, String selector, int index) throws Exception {
        return Jsoup.connect(url).timeout(30000).userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6").get().select(selector).get(index).text();
    }

}
