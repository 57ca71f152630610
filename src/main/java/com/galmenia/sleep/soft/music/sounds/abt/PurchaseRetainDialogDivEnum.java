package com.galmenia.sleep.soft.music.sounds.abt;

/**
 * getPurchaseRetainDialog returns the A/B test settings screen's choice, DEFAULT unless changed
 * there.
 */
public enum PurchaseRetainDialogDivEnum {
    DEFAULT,
    FIRST_TEXT,
    SECOND_TEXT
}
