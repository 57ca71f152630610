/*
 * Blocks the first show opportunity for a slot. canShow reads a stored flag that defaults to
 * false, and opportunityIncrease sets it to true, so shows are allowed only from the next
 * opportunity on, and the flag is never reset here.
 */
package com.galmenia.sleep.soft.music.sounds.bbase.ads;

import com.daltedex.business.utils.PreferenceStore;

public class FirstOpenLimit implements AdsLimit {

    public static final String SHARE_KEY = "first_open";
    private String mShareKey;

    public FirstOpenLimit(String shareKey) {
        mShareKey = shareKey;
    }

    @Override
    public boolean canShow() {
        return PreferenceStore.getInstance().getBoolean(SHARE_KEY + mShareKey, false);
    }

    @Override
    public void showIncrease() {

    }

    @Override
    public void opportunityIncrease() {
        PreferenceStore.getInstance().putBoolean(SHARE_KEY + mShareKey, true);
    }
}
