/*
 * Result of getPremiumPrice; its fallback and unmatched strings give DEFAULT.
 */
package com.galmenia.sleep.soft.music.sounds.abt;

public enum PremiumPriceDivEnum {
    DEFAULT,
    PREMIUM_WITH_FREE_TRIAL,
    PREMIUM_FOUR_DOLLAR_WITH_DISCOUNT,
    PREMIUM_SIX_DOLLAR_WITH_DISCOUNT
}
