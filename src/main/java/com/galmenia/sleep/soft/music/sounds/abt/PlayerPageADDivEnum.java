/*
 * Result of getPlayerPageADFrequency; its without_ad fallback maps to DEFAULT.
 */
package com.galmenia.sleep.soft.music.sounds.abt;

public enum PlayerPageADDivEnum {
    DEFAULT,
    SINGLE_ONE,
    EVERY_TEN_SECONDS,
}
