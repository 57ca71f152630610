/*
 * Result of getTabStyle; "default_style" and unmatched strings give DEFAULT.
 */
package com.galmenia.sleep.soft.music.sounds.abt;

public enum TabStyleDivEnum {
    DEFAULT,
    TAB_NAME_COURSE,
    TAB_NAME_GUIDED,
    TAB_NAME_GUIDED_RELAX,
    TAB_NAME_RELAX
}
