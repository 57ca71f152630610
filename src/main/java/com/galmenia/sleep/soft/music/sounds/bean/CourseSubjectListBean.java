package com.galmenia.sleep.soft.music.sounds.bean;

/**
 * Reply of /column/conf. It has the shape of the /conf reply; its categories carry columns
 * (CourseSubjectThumbBean) instead of resources.
 */
public class CourseSubjectListBean extends SoundListBean {
}
