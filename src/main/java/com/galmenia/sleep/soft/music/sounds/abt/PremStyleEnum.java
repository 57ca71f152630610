/*
 * Result of getPremStyle; its fallback and unmatched strings give DEFAULT.
 */
package com.galmenia.sleep.soft.music.sounds.abt;

public enum PremStyleEnum {
    DEFAULT,
    PREM_STYLE_CROWN,
    PREM_STYLE_TAG
}
