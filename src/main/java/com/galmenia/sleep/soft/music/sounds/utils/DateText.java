package com.galmenia.sleep.soft.music.sounds.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateText {

    public static String getDayAndDate() {
        // Day and month names follow the default locale. The two parts are joined by a comma with
        // no space.
        SimpleDateFormat sdf = new SimpleDateFormat("E");
        SimpleDateFormat sdf2 = new SimpleDateFormat("MMM dd");
        Date date = new Date();
        String result = sdf.format(date) + "," + sdf2.format(date);
        return result;
    }

    public static String getCurrentTime() {
        // Shows the time in 24-hour form, in ASCII digits like the times it is compared with.
        SimpleDateFormat localDateFormat = new SimpleDateFormat("HH:mm", Locale.US);
        return localDateFormat.format(new Date(System.currentTimeMillis()));
    }
}
