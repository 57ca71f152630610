/*
 * Package-private contract with one boolean query and two no-argument void methods.
 */
package com.galmenia.sleep.soft.music.sounds.bbase.ads;

interface AdsLimit {

    boolean canShow();

    void showIncrease();

    void opportunityIncrease();
}
