/*
 * Serializable record with public mutable fields pairing a tab name and position string with an ad
 * space id.
 */
package com.galmenia.sleep.soft.music.sounds.bean;

import java.io.Serializable;

public class AdInfo implements Serializable {
    public String mTabName;

    public int mAdSpaceId;
    public String mPostion;
}
