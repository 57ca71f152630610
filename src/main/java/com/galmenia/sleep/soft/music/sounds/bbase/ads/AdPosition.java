/*
 * Integer indexes 0 to 10 into the account config's others material list, which AdsHelper reads by
 * position; an index past that list's end makes the lookup fail.
 */
package com.galmenia.sleep.soft.music.sounds.bbase.ads;

public class AdPosition {

    public static final int sleep_home_feeds_n = 0;

    public static final int sleep_category_feeds_n = 1;
    public static final int sleep_player_n = 2;
    public static final int sleep_enter_a_i = 3;
    public static final int sleep_enter_b_i = 4;
    public static final int sleep_enter_c_i = 5;
    public static final int sleep_model_ad = 6;
    public static final int sleep_type_ad = 7;
    public static final int sleep_video = 8;
    public static final int sleep_resume = 9;
    public static final int sleep_category_n_M = 10;


}
