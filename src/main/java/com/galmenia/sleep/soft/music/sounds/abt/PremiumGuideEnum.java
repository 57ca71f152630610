package com.galmenia.sleep.soft.music.sounds.abt;

/**
 * getPremiumGuide always returns MONTHLY; nothing here maps to the others.
 */
public enum PremiumGuideEnum {
    DEFAULT,
    WEEKLY,
    MONTHLY
}
