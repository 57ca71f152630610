/*
 * Results of getEveningPushContent; any unmatched remote value gives DEFAULT.
 */
package com.galmenia.sleep.soft.music.sounds.abt;

public enum EveningPushDivEnum {
    DEFAULT,
    NORMAL_PUSH,
    COURSE_PLAN_PUSH
}
