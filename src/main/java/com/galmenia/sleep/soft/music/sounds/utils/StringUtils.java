package com.galmenia.sleep.soft.music.sounds.utils;

/**
 * Text helpers. extractDigits and formatDuration come from TimeFormat.
 */
public class StringUtils extends TimeFormat {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
