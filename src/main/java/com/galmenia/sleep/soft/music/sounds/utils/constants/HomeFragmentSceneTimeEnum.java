package com.galmenia.sleep.soft.music.sounds.utils.constants;

/**
 * The time slots of the home tab's scene card, in the order of the day.
 */
public enum HomeFragmentSceneTimeEnum {
    MORNING_ADJUST, BREAK_AT_WORD, RELAX_AFTER_WORK, CALM_BEFORE_SLEEP
}
