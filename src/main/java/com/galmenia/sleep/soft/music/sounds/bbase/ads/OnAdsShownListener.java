/*
 * Callback interface that receives the integer id of the ad space whose ad was shown.
 */
package com.galmenia.sleep.soft.music.sounds.bbase.ads;

public interface OnAdsShownListener {
    void onAdsShown(int adSpaceId);
}
