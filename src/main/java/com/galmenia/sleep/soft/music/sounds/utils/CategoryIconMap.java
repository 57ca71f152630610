/*
 * Maps sound category names to drawable resource ids, filled once in the static initializer.
 * getCategoryIcons hands out that one shared map, so a change made by any caller is seen by all;
 * lookups match these exact names.
 */
package com.galmenia.sleep.soft.music.sounds.utils;

import com.galmenia.sleep.soft.music.sounds.R;

import java.util.HashMap;

public class CategoryIconMap {
    static HashMap<String,Integer> categoryIcons;

    public static HashMap<String, Integer> getCategoryIcons() {
        return categoryIcons;
    }

    static {
        categoryIcons = new HashMap<>();
        categoryIcons.put("Anti-Stress", R.drawable.placehold_all_in_harmony);
        categoryIcons.put("Mechanical", R.drawable.placehold_cure_insomnia);
        categoryIcons.put("Morning Wake Up", R.drawable.placehold_bird_sound);
        categoryIcons.put("Natural", R.drawable.placehold_birdcall);
        categoryIcons.put("Sleep Sounds", R.drawable.placehold_bamboo_flute);


    }
}
