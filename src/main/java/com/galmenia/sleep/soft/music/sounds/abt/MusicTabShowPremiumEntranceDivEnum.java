/*
 * getMusicTabPremiumEntrance returns PULL_GOOGLE every time, without any lookup.
 */
package com.galmenia.sleep.soft.music.sounds.abt;

public enum MusicTabShowPremiumEntranceDivEnum {
    DEFAULT,
    SHOW_DIALOG,
    PULL_GOOGLE,
}
