package com.galmenia.sleep.soft.music.sounds.abt;

/**
 * getPurchaseRetainDialog always returns DEFAULT; nothing here maps to the other values.
 */
public enum PurchaseRetainDialogDivEnum {
    DEFAULT,
    FIRST_TEXT,
    SECOND_TEXT
}
