/*
 * Holds the string keys and values used with the remote experiment config, grouped by feature.
 * AbTestConfig compares remote strings against the value constants in switch cases and
 * TextUtils.equals calls. It passes key literals equal to several key constants here, such as
 * "noon_push" and NOON_PUSH_KEY. Matching is by exact string equality, so a changed letter, space
 * or case changes which branch a remote value reaches.
 */
package com.galmenia.sleep.soft.music.sounds.abt;

public class ConfigKeys {

    /**
     * Private so the class cannot be instantiated; it only carries constants.
     */
    private ConfigKeys() {

    }

    /**
     * These must stay compile-time constants (static final with literal initializers) because
     * AbTestConfig uses them as switch case labels, which Java accepts only for constant
     * expressions.
     */
    public static final String DEFAULT_TIME_SETTING = "default";
    public static final String TIME_SETTING_OLD_TEXT = "new_style_old_text";
    public static final String TIME_SETTING_NEW_TEXT = "new_style_new_text";
    public static final String ENTER_AD_GROUP_KEY = "enter_ad_group";
    /**
     * Same string as DEFAULT_GROUP_VALUE below and as the literal fallback in getEnterAdGroup and
     * getPremiumLogoGroup.
     */
    public static final String DEFAULT_AD_GROUP = "default_group";
    /**
     * Same value as EXPERIMENT_ONE_GROUP_ALT; the next line likewise equals
     * EXPERIMENT_TWO_GROUP_ALT.
     */
    public static final String EXPERIMENT_ONE_GROUP = "experient_one_group";
    public static final String EXPERIMENT_TWO_GROUP = "experient_two_group";
    public static final String CONTROL_GROUP = "control_group";

    public static final String NOON_PUSH_KEY = "noon_push";

    public static final String EVENING_PUSH_KEY = "evening_push_content";
    /**
     * "default" is shared by several value constants here; each getter switches on its own key's
     * value, so the overlap does not mix features.
     */
    public static final String DEFAULT_EVENING_PUSH = "default";
    public static final String NORMAL_PUSH_VALUE = "normal_push";
    public static final String COURSE_PLAN_PUSH_VALUE = "course_plan_push";

    public static final String PREMIUM_LOGO_GROUP_KEY = "premium_logo_group";
    public static final String DEFAULT_GROUP_VALUE = "default_group";
    public static final String EXPERIMENT_ONE_GROUP_ALT = "experient_one_group";
    public static final String EXPERIMENT_TWO_GROUP_ALT = "experient_two_group";

    public static final String PREMIUM_DISCOUNT_TIP_KEY = "show_premium_discount_tip";

    public static final String COURSE_STYLE_KEY = "course_style";

    public static final String FEATURE_WINDOW_KEY = "show_feature_window";

    public static final String FEATURE_FAVORITE_KEY = "show_feature_favorite";

    public static final String PURCHASE_RETAIN_DIALOG_KEY = "purchase_retain_dialog";
    public static final String DEFAULT_PURCHASE_RETAIN = "default";
    public static final String FIRST_TEXT_VALUE = "first_text";
    public static final String SECOND_TEXT_VALUE = "second_text";

    public static final String PREMIUM_PURCHASE_PACKAGE_KEY = "premium_purchase_package";
    /**
     * Plain text "true", separate from the boolean reads AbTestConfig makes with getBoolean.
     */
    public static final String TRUE_STRING = "true";
    /**
     * Not a case in getPremiumPurchasePackage, so this fallback maps to DEFAULT; NEW_DIALOG_VALUE
     * is the other fallback, used when centerTestDefault is false.
     */
    public static final String DEFAULT_PURCHASE_PACKAGE = "default";
    public static final String NEW_DIALOG_VALUE = "new_dialog";
    public static final String NEW_DIALOG_PACKAGE_FIRST_VALUE = "new_dialog_with_package_first";
    public static final String NEW_DIALOG_PACKAGE_SECOND_VALUE = "new_dialog_with_package_second";

    public static final String MODEL_AD_KEY = "show_model_ad";
    public static final String TYPE_AD_KEY = "show_type_ad";
    public static final String VIDEO_AD_KEY = "show_video_ad";
    public static final String RESUME_AD_KEY = "show_resume_ad";
    /**
     * getResumeAdStyle does not read these values; it returns RESUME_SPAN_THREE directly.
     */
    public static final String RESUME_AD_DEFAULT_VALUE = "show_resume_ad_default";
    public static final String RESUME_AD_EVERY_TIME_VALUE = "show_resume_ad_every_time";
    public static final String RESUME_AD_SPAN_TWICE_VALUE = "show_resume_ad_span_twice";
    public static final String RESUME_AD_SPAN_THREE_VALUE = "show_resume_ad_span_three";

    public static final String DIALOG_WHEN_THIRD_KEY = "show_dialog_when_third";

    public static final String MUSIC_TAB_PREMIUM_ENTRANCE_KEY = "music_tab_show_premium_entrance";
    public static final String DEFAULT_MUSIC_TAB_PREMIUM = "default";
    /**
     * getMusicTabPremiumEntrance returns PULL_GOOGLE without reading this key or these values.
     */
    public static final String PULL_GOOGLE_VALUE = "pull_google";
    public static final String SHOW_DIALOG_VALUE = "show_dialog";

    /**
     * The key is spelled "moudle", and isSoundMixShown reads that exact literal.
     */
    public static final String SOUND_MIX_KEY = "show_sound_mix_moudle";
    public static final String PREMIUM_GUIDE_KEY = "show_premium_guide";
    /**
     * getPremiumGuide returns the static guidePage field, so these guide values are not read
     * there.
     */
    public static final String PREMIUM_GUIDE_DEFAULT_VALUE = "show_premium_guide_default";
    public static final String PREMIUM_GUIDE_WEEKLY_VALUE = "show_premium_guide_weekly";
    public static final String PREMIUM_GUIDE_MONTHLY_VALUE = "show_premium_guide_monthly";
    public static final String PREMIUM_GUIDE_CLOSE_KEY = "show_premium_guide_close";
    public static final String ME_PREMIUM_ENTRANCE_KEY = "me_premium_entrance";
    public static final String FALSE_STRING = "false";
    public static final String AD_FREQUENCY_KEY = "ad_frequency_v2";
    /**
     * Fallback of getPlayerPageADFrequency; it matches neither compared value, so it maps to
     * DEFAULT.
     */
    public static final String WITHOUT_AD_VALUE = "without_ad";
    public static final String SINGLE_ONE_VALUE = "single_one";
    public static final String EVERY_TEN_SECONDS_VALUE = "every_ten_seconds";
    public static final String NEW_HOMEPAGE_KEY = "show_new_homepage_v2";
    public static final String NOTIFICATION_CLOSE_KEY = "show_notification_close";
    public static final String WHICH_PRICE_KEY = "show_which_price";
    /**
     * Fallback of getPremiumPrice; it is not a switch case, so it maps to DEFAULT.
     */
    public static final String PREMIUM_FIRST_ORDER_DISCOUNT_VALUE = "premium_with_first_order_discount";
    public static final String PREMIUM_MONTHLY_199_FREE_TRIAL_VALUE = "premium_monthly_1.99_with_freetrial";
    public static final String PREMIUM_MONTHLY_399_DISCOUNT_VALUE = "premium_monthly_3.99_with_firstorder_discount";
    public static final String PREMIUM_MONTHLY_599_DISCOUNT_VALUE = "premium_monthly_5.99_with_firstorder_discount";
    public static final String FRESHMEN_CHOOSE_PAGE_KEY = "show_freshmen_choose_page";
    public static final String DAILY_RECOMMENDATION_KEY = "show_daily_recommendation";
    public static final String TAB_STYLE_KEY = "get_tab_style";
    public static final String DEFAULT_TAB_STYLE_VALUE = "default_style";
    public static final String COURSE_VALUE = "course";
    public static final String GUIDED_VALUE = "guided";
    /**
     * Contains a space; only an exact remote match reaches TAB_NAME_GUIDED_RELAX.
     */
    public static final String GUIDED_RELAX_VALUE = "guided relax";
    public static final String RELAX_VALUE = "relax";

    public static final String PREM_STYLE_KEY = "get_prem_style";
    public static final String PREM_DEFAULT_STYLE_VALUE = "prem_default_style";
    public static final String PREM_CROWN_STYLE_VALUE = "prem_crown_style";
    public static final String PREM_TAG_STYLE_VALUE = "prem_tag_style";

    /**
     * getTimeSettingStyle reads this key with DEFAULT_TIME_SETTING as its fallback.
     */
    public static final String TIME_SETTING_STYLE_KEY = "time_setting_style";
}
