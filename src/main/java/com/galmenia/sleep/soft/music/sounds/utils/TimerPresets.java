/*
 * Two unrelated helpers. One builds minute labels from 5mins to 120mins in 5-minute steps, 24
 * entries in all. The other records one usage event for the categories meditation, sleep, work and
 * relax.
 */
package com.galmenia.sleep.soft.music.sounds.utils;

import com.daltedex.business.bbase;

import java.util.ArrayList;

public class TimerPresets {

    public static ArrayList<String> getMinuteOptions() {
        ArrayList<String> minuteOptions = new ArrayList<>();
        for (int min = 5; min <= 120; min += 5)
            minuteOptions.add(min + "mins");
        return minuteOptions;
    }

    /**
     * Matching ignores case through toLowerCase. Any other name records nothing, and a null
     * category throws.
     */
    public static void trackSoundCategory(String category) {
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
}
