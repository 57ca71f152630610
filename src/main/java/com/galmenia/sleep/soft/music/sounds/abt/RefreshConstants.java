/*
 * Holds the single compile-time string constant REFRESH_VALUE, which is "refresh".
 */
package com.galmenia.sleep.soft.music.sounds.abt;

public class RefreshConstants {
    public static final String REFRESH_VALUE = "refresh";
}
