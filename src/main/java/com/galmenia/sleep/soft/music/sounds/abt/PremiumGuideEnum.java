package com.galmenia.sleep.soft.music.sounds.abt;

/**
 * getPremiumGuide returns the A/B test settings screen's choice, MONTHLY unless changed there.
 */
public enum PremiumGuideEnum {
    DEFAULT,
    WEEKLY,
    MONTHLY
}
