package com.galmenia.sleep.soft.music.sounds.utils;

import com.galmenia.sleep.soft.music.sounds.utils.constants.HomeFragmentSceneTimeEnum;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Day and clock helpers in the default time zone. getCurrentTime comes from DateText and has the
 * same "HH:mm" form as formatTime, so the two can be compared.
 */
public class DateUtils2 extends DateText {

    public static String formatDate(long timeMillis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(timeMillis));
    }

    public static String formatTime(long timeMillis) {
        return new SimpleDateFormat("HH:mm", Locale.US).format(new Date(timeMillis));
    }

    public static boolean isSameDay(long timeMillis1, long timeMillis2) {
        return formatDate(timeMillis1).equals(formatDate(timeMillis2));
    }

    /**
     * Calendar days from the first time to the second, negative when the second is earlier. 23:59
     * and 00:01 of the next day are one day apart.
     */
    public static int daysBetween(long fromMillis, long toMillis) {
        long from = startOfDay(fromMillis);
        long to = startOfDay(toMillis);
        // Rounding absorbs the hour a daylight-saving change adds or takes away.
        return (int) Math.round((to - from) / (24 * 60 * 60 * 1000.0));
    }

    /**
     * 05:00-11:59 morning, 12:00-16:59 work break, 17:00-20:59 after work, otherwise before sleep.
     */
    public static HomeFragmentSceneTimeEnum getSceneTimeType(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        if (hour >= 5 && hour < 12) {
            return HomeFragmentSceneTimeEnum.MORNING_ADJUST;
        } else if (hour >= 12 && hour < 17) {
            return HomeFragmentSceneTimeEnum.BREAK_AT_WORD;
        } else if (hour >= 17 && hour < 21) {
            return HomeFragmentSceneTimeEnum.RELAX_AFTER_WORK;
        }
        return HomeFragmentSceneTimeEnum.CALM_BEFORE_SLEEP;
    }

    private static long startOfDay(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
