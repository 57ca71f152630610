/*
 * Callback interface that receives the integer id of the ad space whose ad closed.
 */
package com.galmenia.sleep.soft.music.sounds.bbase.ads;

public interface OnAdsCloseListener {
    void onAdClosed(int adSpaceId);
}
