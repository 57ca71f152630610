/*
 * Result of getPremiumPurchasePackage; "default" and unmatched strings give DEFAULT.
 */
package com.galmenia.sleep.soft.music.sounds.abt;

public enum PremiumPurchasePackageDivEnum {
    DEFAULT,
    NEW_DIALOG,
    NEW_DIALOG_WITH_PACKAGE_FIRST,
    NEW_DIALOG_WITH_PACKAGE_SECOND
}
