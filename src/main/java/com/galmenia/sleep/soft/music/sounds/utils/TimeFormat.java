/*
 * Static string helpers. formatTimestamp formats in the default locale, and two regex helpers
 * return the first run of digits or of non-digits, or an empty string when there is none.
 * formatDuration turns milliseconds into a mm:ss string.
 */
package com.galmenia.sleep.soft.music.sounds.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TimeFormat {

    public static String formatTimestamp(long timestamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HH:mm", Locale.getDefault());
        return sdf.format(timestamp);
    }

    public static String extractDigits(String number) {
        Pattern regex = Pattern.compile("\\d+");
        Matcher m = regex.matcher(number);
        return m.find() ? m.group(0) : "";
    }

    public static String extractNonDigits(String text) {
        Pattern regex = Pattern.compile("\\D+");
        Matcher m = regex.matcher(text);
        return m.find() ? m.group(0) : "";
    }

    public static String formatDuration(long duration) {
        String formattedTime = "";
        long minutes = duration / 60000;
        // Seconds are rounded, so 59,500 to 59,999 ms within a minute become 60, and that case
        // carries into minutes. For example, 119,600 ms gives minutes 1 and seconds 60, printed as
        // 02:00.
        long seconds = Math.round((duration % 60000) / 1000.0F);

        if (seconds == 60) {
            minutes++;

            String formattedSeconds = "00";

            if (minutes < 10)
                formattedTime += "0" + minutes + ":" + formattedSeconds;
            else
                formattedTime += minutes + ":" + formattedSeconds;

        } else {
            if (minutes < 10)
                formattedTime += "" + "0";
            formattedTime += minutes + ":";

            if (seconds < 10)
                formattedTime += "0";
            formattedTime += seconds;
        }

        return formattedTime;
    }
}
