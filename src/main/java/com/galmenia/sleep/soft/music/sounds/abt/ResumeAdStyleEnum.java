/*
 * getResumeAdStyle returns RESUME_SPAN_THREE every time, without any remote lookup.
 */
package com.galmenia.sleep.soft.music.sounds.abt;

public enum ResumeAdStyleEnum {
    DEFAULT,
    RESUME_EVERY_TIME,
    RESUME_SPAN_TWICE,
    RESUME_SPAN_THREE
}
