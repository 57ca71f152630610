package com.galmenia.sleep.soft.music.sounds.bean;

import java.io.Serializable;

/**
 * One feature column of the /column reply. Nothing reads its fields yet.
 */
public class SingleCourseFeatureBean implements Serializable {
}
