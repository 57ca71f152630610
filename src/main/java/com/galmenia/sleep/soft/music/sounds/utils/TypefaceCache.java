package com.galmenia.sleep.soft.music.sounds.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.util.SimpleArrayMap;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

/**
 * Cache for typefaces
 */
public class TypefaceCache {

    /**
     * The escape is part of the asset file name and must match the file exactly.
     */
    public static final String FONT_GIN_LIGHT = "fonts/gin\u2161a_sans_light.otf";
    public static final String FONT_ROBOTO_LIGHT = "fonts/roboto_light.ttf";
    public static final String FONT_BERN = "fonts/bernn.ttf";

    /**
     * Entries live for the whole process and are never evicted.
     */
    private static SimpleArrayMap<String, Typeface> typefaceCache = new SimpleArrayMap<String, Typeface>();

    private TypefaceCache() {
    }


    /**
     * Get a typeface from the cache if it exists. Otherwise, load and cache it
     * for later use.
     *
     * @param context  The context
     * @param fontName Name of the font
     * @return The typeface, or null if it could not be loaded
     */
    public static Typeface getTypeface(@NonNull Context context, @NonNull String fontName) {
        // A failed load is not stored, so every later call retries and returns null again.
        if (!typefaceCache.containsKey(fontName)) {
            try {
                Typeface font = Typeface.createFromAsset(context.getAssets(),
                        fontName);
                typefaceCache.put(fontName, font);
            } catch (Exception ex) {
                ThrowableExtension.printStackTrace(ex);
            }
        }
        return typefaceCache.get(fontName);
    }
}
