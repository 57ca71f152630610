/*
 * Lets an ad show once and then skips a set number of opportunities. It keeps a persisted counter
 * per share key, taken modulo cycle (the interval plus one), and allows a show only when the
 * counter sits at zero.
 */
package com.galmenia.sleep.soft.music.sounds.bbase.ads;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.PreferenceStore;

public class IntervalLimit implements AdsLimit {

    private static final String AD_CURRENT_INTERVAL = "ad_current_interval_";

    private String shareKey;
    private int cycle;

    public IntervalLimit(String key, int interval) {
        this.shareKey = key;
        this.cycle = interval + 1;
    }

    @Override
    public boolean canShow() {
        int interval = PreferenceStore.getInstance().getInt(AD_CURRENT_INTERVAL + shareKey, 0);
        bbase.log(AdsHelper.TAG, "[" + shareKey + "] current interval : " + interval + " interval :" + (cycle - 1));
        // With interval 2 (cycle 3), counter 0 allows a show, and the show moves it to 1. Two
        // opportunities then move it to 2 and back to 0, which allows the next show. Interval 0
        // gives cycle 1, so every check passes.
        return interval % cycle == 0;
    }

    @Override
    public void showIncrease() {
        int interval = PreferenceStore.getInstance().getInt(AD_CURRENT_INTERVAL + shareKey, 0);
        bbase.log(AdsHelper.TAG, "[" + shareKey + "] current interval : " + interval + " interval :" + (cycle - 1));
        if (interval % cycle == 0) {
            PreferenceStore.getInstance().putInt(AD_CURRENT_INTERVAL + shareKey, ++interval % cycle);
        }
    }

    @Override
    public void opportunityIncrease() {
        bbase.log(AdsHelper.TAG, "opportunityIncrease  ");
        int interval = PreferenceStore.getInstance().getInt(AD_CURRENT_INTERVAL + shareKey, 0);
        // At zero the counter waits for a show to advance it, so opportunities alone never skip
        // past an allowed show.
        if (interval % cycle == 0) {
            return;
        }
        PreferenceStore.getInstance().putInt(AD_CURRENT_INTERVAL + shareKey, ++interval % cycle);
    }
}
