/*
 * Result of getTimeSettingStyle; "default" and unmatched strings give DEFAULT.
 */
package com.galmenia.sleep.soft.music.sounds.abt;

public enum TimeSettingStyleDivEnum {
    DEFAULT,
    NEW_STYLE_OLD_TEXT,
    NEW_STYLE_NEW_TEXT
}
