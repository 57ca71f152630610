/*
 * Builds the sleep-timer option labels and maps sound category keys to usage events and display
 * titles. Both category methods compare the lower-cased key against meditation, sleep, work and
 * relax, so matching ignores case; any other key records nothing and gets an empty title.
 */
package com.galmenia.sleep.soft.music.sounds.utils;

import com.daltedex.business.bbase;

import java.util.ArrayList;

public class SleepMusicUtils {

    private static int[] TIMER_MINUTES = {5, 10, 15, 30, 45, 60, 90};
    public static final String IMAGE_PATH = "default/SleepMusic/res/default/image/";

    /**
     * Produces eight labels, one per entry of TIMER_MINUTES such as "5mins", with "No
     * Timer(Premium)" last, so a label index below 7 maps to the same index in TIMER_MINUTES.
     */
    public static ArrayList<String> getTimerOptions() {
        ArrayList<String> ret = new ArrayList<>();

        for (int i = 0; i < TIMER_MINUTES.length; i++) {
            int timer = TIMER_MINUTES[i];
            ret.add(timer + "mins");
        }
        ret.add("No Timer(Premium)");
        return ret;
    }

    public static void logSoundCategoryEvent(String category) {
        // E.g. "Sleep" records "main_sound_sleep".
        if (category.toLowerCase().equals("meditation")) {
            bbase.usage().record("main_sound_meditation");
        }
        if (category.toLowerCase().equals("sleep")) {
            bbase.usage().record("main_sound_sleep");
        }
        if (category.toLowerCase().equals("work")) {
            bbase.usage().record("main_sound_work");
        }
        if (category.toLowerCase().equals("relax")) {
            bbase.usage().record("main_sound_relax");
        }
    }


    public static String getCategoryTitle(String category) {
        String categoryTitle = "";
        if (category.toLowerCase().equals("meditation")) {
            categoryTitle = "Meditation";
        }
        if (category.toLowerCase().equals("sleep")) {
            categoryTitle = "Sleep";
        }
        if (category.toLowerCase().equals("work")) {
            categoryTitle = "Work";
        }
        if (category.toLowerCase().equals("relax")) {
            categoryTitle = "Relax";
        }
        return categoryTitle;
    }
}
