/*
 * Caps how many times per calendar day an ad slot may show. The show count and last-show timestamp
 * are kept in PreferenceStore under keys suffixed with the slot's share key, so each slot counts
 * separately and the counts survive restarts. canShow reads both values and showIncrease updates
 * them after a show; opportunities are not counted.
 */
package com.galmenia.sleep.soft.music.sounds.bbase.ads;

import android.text.format.DateUtils;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.PreferenceStore;
import com.galmenia.sleep.soft.music.sounds.utils.StringUtils;

public class DailyLimit implements AdsLimit {

    private static final String AD_LAST_SHOW_DATA_TIME_MILLIS = "ad_last_show_data_time_millis_";
    private static final String AD_CURRENT_SHOW_OF_DAY = "ad_current_show_of_day_";

    private String shareKey;
    private int dayLimit;

    DailyLimit(String key, int dayLimit) {
        this.shareKey = key;
        this.dayLimit = dayLimit;
    }


    @Override
    public boolean canShow() {
        int currentShowCount = PreferenceStore.getInstance().getInt(AD_CURRENT_SHOW_OF_DAY + shareKey, 0);
        long lastShowDateTime = PreferenceStore.getInstance().getLong(AD_LAST_SHOW_DATA_TIME_MILLIS + shareKey, 0L);
        bbase.log(AdsHelper.TAG, "[" + shareKey + "] current show count : " + currentShowCount + " last show time " + StringUtils.formatTimestamp(lastShowDateTime)
            + " daily limit : " + dayLimit);
        // A stored timestamp from an earlier day, or the default 0, allows the show whatever the
        // count. On the same day with dayLimit 3, counts 0, 1 and 2 pass and 3 blocks until the
        // date changes.
        return !DateUtils.isToday(lastShowDateTime) || currentShowCount < this.dayLimit;
    }

    @Override
    public void showIncrease() {
        int currentShowCount = PreferenceStore.getInstance().getInt(AD_CURRENT_SHOW_OF_DAY + shareKey, 0);
        long lastShowDateTime = PreferenceStore.getInstance().getLong(AD_LAST_SHOW_DATA_TIME_MILLIS + shareKey, 0L);
        if (DateUtils.isToday(lastShowDateTime)) {
            PreferenceStore.getInstance().putInt(AD_CURRENT_SHOW_OF_DAY + shareKey, currentShowCount+1);
            PreferenceStore.getInstance().putLong(AD_LAST_SHOW_DATA_TIME_MILLIS + shareKey, System.currentTimeMillis());
        } else {
            // The first show on a new day restarts the count at 1, dropping the previous day's
            // total.
            PreferenceStore.getInstance().putInt(AD_CURRENT_SHOW_OF_DAY + shareKey, 0+1);
            PreferenceStore.getInstance().putLong(AD_LAST_SHOW_DATA_TIME_MILLIS + shareKey, System.currentTimeMillis());
        }
    }

    @Override
    public void opportunityIncrease() {

    }
}
