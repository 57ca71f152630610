/*
 * Maps category names to drawable resource ids through one static table filled once when the class
 * loads. getIcons hands out that same mutable map, so any change a caller makes is seen by every
 * later caller.
 */
package com.galmenia.sleep.soft.music.sounds.utils;

import com.galmenia.sleep.soft.music.sounds.R;

import java.util.HashMap;

public class CategoryIcons {

    static HashMap<String, Integer> icons;

    static {
        icons = new HashMap<>();
        icons.put("Anti-Stress", R.drawable.placehold_all_in_harmony);
        icons.put("Mechanical", R.drawable.placehold_cure_insomnia);
        icons.put("Morning Wake Up", R.drawable.placehold_bird_sound);
        icons.put("Natural", R.drawable.placehold_birdcall);
        icons.put("Sleep Sounds", R.drawable.placehold_bamboo_flute);
    }

    public static HashMap<String, Integer> getIcons() {
        return icons;
    }
}
