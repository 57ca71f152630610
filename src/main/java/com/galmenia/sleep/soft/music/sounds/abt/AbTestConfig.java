/*
 * Answers the app's feature and experiment questions through one lazily created shared instance.
 * Each lookup getter first calls bbase.abTest().join with an experiment name, then reads one key
 * with getString or getBoolean and passes a fallback. Booleans are returned directly. Strings are
 * either returned raw or matched exactly against ConfigKeys values to pick an enum constant, with
 * DEFAULT for anything unmatched. Fallbacks come from literals, ConfigKeys constants or the public
 * static fields, so assigning those fields changes what later calls return. Some getters return a
 * fixed value and read nothing.
 */
package com.galmenia.sleep.soft.music.sounds.abt;

import android.text.TextUtils;

import com.daltedex.business.bbase;

/**
 * 封装 AB 实验获取接口
 */
public class AbTestConfig {
    /**
     * Volatile so a thread that sees a non-null reference also sees the constructor's finished
     * writes, which the double-checked locking in getInstance relies on.
     */
    private static volatile AbTestConfig instance;

    private final String tag = "xm-" + ConfigKeys.class.getSimpleName();

    /**
     * The choices of the A/B test settings screen. Each stands in where no remote value is set:
     * as the default of the keyed lookup, or as the value itself where nothing is looked up.
     */
    public static PurchaseRetainDialogDivEnum googlePlayStyle = PurchaseRetainDialogDivEnum.DEFAULT;
    /**
     * Passed as the fallback of isSoundMixShown's read, so flipping it changes that getter's
     * result whenever the read falls back.
     */
    public static boolean soundMixShow = false;
    /**
     * Selects getPremiumPurchasePackage's fallback string: true passes "default", false passes
     * "new_dialog".
     */
    public static boolean centerTestDefault = true;
    /**
     * Returned unchanged by getPremiumGuide.
     */
    public static PremiumGuideEnum guidePage = PremiumGuideEnum.MONTHLY;
    /**
     * Fallback of isPremiumGuideCloseShown's read.
     */
    public static boolean guideCloseDefault = true;

    /**
     * Private so getInstance is the only way to get an instance.
     */
    private AbTestConfig() {

    }

    /**
     * The unlocked check keeps the common path free of synchronization once the instance exists.
     */
    public static AbTestConfig getInstance() {
        if (instance == null) {
            synchronized (AbTestConfig.class) {
                // Checked again under the lock because two threads can both pass the outer check;
                // only the first to take the lock creates the instance.
                if (instance == null) {
                    instance = new AbTestConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Fixed at false; nothing is read.
     */
    public boolean isLegacyModeDisabled() {
        boolean isDiv2 = false;
        return isDiv2;
    }

    /**
     * Fixed at false, like isLegacyModeDisabled.
     */
    public boolean isTrialModeDisabled() {
        boolean isDiv2 = false;
        return isDiv2;
    }

    /**
     * Fixed at RESUME_SPAN_THREE; the ConfigKeys resume-ad key and values are not read here.
     */
    public ResumeAdStyleEnum getResumeAdStyle() {
        ResumeAdStyleEnum resumeAdStyleEnum = ResumeAdStyleEnum.RESUME_SPAN_THREE;
        return resumeAdStyleEnum;
    }

    public PlayerPageADDivEnum getPlayerPageADFrequency() {
        // The experiment is joined before its key is read; every lookup getter here keeps that
        // order.
        bbase.abTest().join("DIV_PLAYER_PAGE_AD_FREQUENCY_V2");
        // The fallback "without_ad" matches neither branch below, so it yields DEFAULT, as does
        // any other unmatched string; TextUtils.equals also treats a null result as unmatched.
        // Example: "every_ten_seconds" gives EVERY_TEN_SECONDS.
        String playerPageADFrequency = bbase.abTest().getString("ad_frequency_v2", ConfigKeys.WITHOUT_AD_VALUE);
        PlayerPageADDivEnum playerPageADDivEnum = PlayerPageADDivEnum.DEFAULT;
        if (TextUtils.equals(playerPageADFrequency, ConfigKeys.SINGLE_ONE_VALUE)) {
            playerPageADDivEnum = PlayerPageADDivEnum.SINGLE_ONE;
        } else if (TextUtils.equals(playerPageADFrequency, ConfigKeys.EVERY_TEN_SECONDS_VALUE)) {
            playerPageADDivEnum = PlayerPageADDivEnum.EVERY_TEN_SECONDS;
        }

        return playerPageADDivEnum;
    }

    /**
     * Fixed at false; nothing is read.
     */
    public boolean isBetaDisabled() {
        boolean isDiv2 = false;
        return isDiv2;
    }

/**
 * Fixed at PULL_GOOGLE; SHOW_DIALOG and DEFAULT are never returned here.
 */
public MusicTabShowPremiumEntranceDivEnum getMusicTabPremiumEntrance() {

    MusicTabShowPremiumEntranceDivEnum musicTabShowPremiumEntranceDivEnum = MusicTabShowPremiumEntranceDivEnum.PULL_GOOGLE;
    return musicTabShowPremiumEntranceDivEnum;
}

    /**
     * Fixed at true.
     */
    public boolean isAlwaysEnabled() {
        boolean a = true;
        return a;
    }

    public PurchaseRetainDialogDivEnum getPurchaseRetainDialog() {
        // The settings screen's choice, DEFAULT unless changed there; no lookup.
        return googlePlayStyle;
    }

    public boolean isSoundMixShown() {
        bbase.abTest().join("DIV_SHOW_SOUND_MIX");
        boolean isDiv2 = bbase.abTest().getBoolean("show_sound_mix_moudle", soundMixShow);
        return isDiv2;
    }

    /**
     * Whether the premium popup offers a rewarded video to unlock the track; on unless the
     * remote config turns it off.
     */
    public boolean isWatchVideoUnlockEnabled() {
        bbase.abTest().join("DIV_WATCH_VIDEO_UNLOCK");
        boolean isDiv2 = bbase.abTest().getBoolean("watch_video_unlock", true);
        return isDiv2;
    }

    public PremiumPurchasePackageDivEnum getPremiumPurchasePackage() {
        bbase.abTest().join("DIV_PREMIUM_PURCHASE_PACKAGE");
        // With centerTestDefault true, the fallback "default" matches no case and yields DEFAULT;
        // with it false, the fallback "new_dialog" yields NEW_DIALOG.
        String purchasePackage = bbase.abTest().getString("premium_purchase_package",
                centerTestDefault ? ConfigKeys.DEFAULT_PURCHASE_PACKAGE : ConfigKeys.NEW_DIALOG_VALUE);
        PremiumPurchasePackageDivEnum premiumPurchasePackageDivEnum = PremiumPurchasePackageDivEnum.DEFAULT;
        // Matching is exact and case-sensitive: "new_dialog_with_package_second" gives
        // NEW_DIALOG_WITH_PACKAGE_SECOND, while "New_Dialog" falls through to DEFAULT.
        switch (purchasePackage) {
            case ConfigKeys.NEW_DIALOG_VALUE:
                premiumPurchasePackageDivEnum = PremiumPurchasePackageDivEnum.NEW_DIALOG;
                break;
            case ConfigKeys.NEW_DIALOG_PACKAGE_FIRST_VALUE:
                premiumPurchasePackageDivEnum = PremiumPurchasePackageDivEnum.NEW_DIALOG_WITH_PACKAGE_FIRST;
                break;
            case ConfigKeys.NEW_DIALOG_PACKAGE_SECOND_VALUE:
                premiumPurchasePackageDivEnum = PremiumPurchasePackageDivEnum.NEW_DIALOG_WITH_PACKAGE_SECOND;
                break;
        }
        return premiumPurchasePackageDivEnum;
    }

    public PremiumGuideEnum getPremiumGuide() {
        // The settings screen's choice, MONTHLY unless changed there; no lookup.
        return guidePage;
    }

    public boolean isPremiumGuideCloseShown() {
        bbase.abTest().join("DIV_SHOW_PREMIUM_GUIDE_CLOSE");
        boolean isDiv2 = bbase.abTest().getBoolean("show_premium_guide_close", guideCloseDefault);
        return isDiv2;
    }

    /**
     * Off when the read falls back; the next two getters behave the same way.
     */
    public boolean isMeEntrancePremiumShown() {
        bbase.abTest().join("DIV_ME_PREMIUM_ENTRANCE");
        boolean isDiv2 = bbase.abTest().getBoolean("me_premium_entrance", false);
        return isDiv2;
    }

    public boolean isNewHomepageShown(){
        bbase.abTest().join("DIV_SHOW_NEW_HOMEPAGE_V2");
        boolean a = bbase.abTest().getBoolean("show_new_homepage_v2", false);
        return a;
    }

    public boolean isNotificationCloseShown(){
        bbase.abTest().join("DIV_SHOW_NOTIFICATION_CLOSE");
        boolean a = bbase.abTest().getBoolean("show_notification_close", false);
        return a;
    }

public PremiumPriceDivEnum getPremiumPrice() {
    bbase.abTest().join("DIV_SHOW_WHICH_PRICE");
    // The fallback "premium_with_first_order_discount" is not one of the cases, so it yields
    // DEFAULT.
    String premiumPrice = bbase.abTest().getString("show_which_price", ConfigKeys.PREMIUM_FIRST_ORDER_DISCOUNT_VALUE);
    PremiumPriceDivEnum premiumPriceDivEnum = PremiumPriceDivEnum.DEFAULT;
    // Example: "premium_monthly_5.99_with_firstorder_discount" gives
    // PREMIUM_SIX_DOLLAR_WITH_DISCOUNT; any other string keeps DEFAULT.
    switch (premiumPrice) {
        case ConfigKeys.PREMIUM_MONTHLY_199_FREE_TRIAL_VALUE:
            premiumPriceDivEnum = PremiumPriceDivEnum.PREMIUM_WITH_FREE_TRIAL;
            break;
        case ConfigKeys.PREMIUM_MONTHLY_399_DISCOUNT_VALUE:
            premiumPriceDivEnum = PremiumPriceDivEnum.PREMIUM_FOUR_DOLLAR_WITH_DISCOUNT;
            break;
        case ConfigKeys.PREMIUM_MONTHLY_599_DISCOUNT_VALUE:
            premiumPriceDivEnum = PremiumPriceDivEnum.PREMIUM_SIX_DOLLAR_WITH_DISCOUNT;
            break;
    }
    return premiumPriceDivEnum;
}

/**
 * Off when the read falls back, as is the next getter.
 */
public boolean isFreshmenChoosePageShown() {
    bbase.abTest().join("DIV_SHOW_FRESHMEN_CHOOSE_PAGE");
    boolean isDiv2 = bbase.abTest().getBoolean("show_freshmen_choose_page", false);
    return isDiv2;
}

public boolean isDailyRecommendationShown() {
    bbase.abTest().join("DIV_SHOW_DAILY_RECOMMENDATION");
    boolean isDiv2 = bbase.abTest().getBoolean("show_daily_recommendation", false);
    return isDiv2;
}

    public TabStyleDivEnum getTabStyle() {
        bbase.abTest().join("DIV_GET_TAB_STYLE");
        // The fallback "default_style" matches no case and yields DEFAULT.
        String tabStyle = bbase.abTest().getString("get_tab_style", ConfigKeys.DEFAULT_TAB_STYLE_VALUE);
        TabStyleDivEnum tabStyleDivEnum = TabStyleDivEnum.DEFAULT;
        switch (tabStyle) {
            case ConfigKeys.COURSE_VALUE:
                tabStyleDivEnum = TabStyleDivEnum.TAB_NAME_COURSE;
                break;
            case ConfigKeys.GUIDED_VALUE:
                tabStyleDivEnum = TabStyleDivEnum.TAB_NAME_GUIDED;
                break;
            // The value contains a space, so a remote "guided_relax" does not match and gives
            // DEFAULT.
            case ConfigKeys.GUIDED_RELAX_VALUE:
                tabStyleDivEnum = TabStyleDivEnum.TAB_NAME_GUIDED_RELAX;
                break;
            case ConfigKeys.RELAX_VALUE:
                tabStyleDivEnum = TabStyleDivEnum.TAB_NAME_RELAX;
                break;
        }
        return tabStyleDivEnum;
    }
    public PremStyleEnum getPremStyle() {
        bbase.abTest().join("DIV_GET_PREM_STYLE");
        // The fallback "prem_default_style" matches no case and yields DEFAULT; "prem_tag_style"
        // gives PREM_STYLE_TAG.
        String tabStyle = bbase.abTest().getString("get_prem_style", ConfigKeys.PREM_DEFAULT_STYLE_VALUE);
        PremStyleEnum premStyleEnum = PremStyleEnum.DEFAULT;
        switch (tabStyle) {
            case ConfigKeys.PREM_CROWN_STYLE_VALUE:
                premStyleEnum = PremStyleEnum.PREM_STYLE_CROWN;
                break;
            case ConfigKeys.PREM_TAG_STYLE_VALUE:
                premStyleEnum = PremStyleEnum.PREM_STYLE_TAG;
                break;
        }
        return premStyleEnum;
    }
  public TimeSettingStyleDivEnum getTimeSettingStyle() {
        bbase.abTest().join("DIV_TIME_SETTING_STYLE");
        // The fallback "default" matches neither case, so it yields DEFAULT.
        String timeSettingStyle = bbase.abTest().getString("time_setting_style", ConfigKeys.DEFAULT_TIME_SETTING);
        TimeSettingStyleDivEnum timeSettingStyleDivEnum = TimeSettingStyleDivEnum.DEFAULT;

        switch (timeSettingStyle) {
            case ConfigKeys.TIME_SETTING_OLD_TEXT:
                timeSettingStyleDivEnum = TimeSettingStyleDivEnum.NEW_STYLE_OLD_TEXT;
                break;
            case ConfigKeys.TIME_SETTING_NEW_TEXT:
                timeSettingStyleDivEnum = TimeSettingStyleDivEnum.NEW_STYLE_NEW_TEXT;
                break;
        }

        return  timeSettingStyleDivEnum;
    }

    public boolean isPremiumDiscountTipShown() {
        bbase.abTest().join("DIV_SHOW_PREMIUM_DISCOUNT_TIP");
        boolean isDiv2 = bbase.abTest().getBoolean("show_premium_discount_tip", false);
        return isDiv2;
    }

    public String getEnterAdGroup() {
        bbase.abTest().join("DIV_ENTER_AD_GROUP");
        // Returned raw, not mapped to an enum; the fallback equals ConfigKeys.DEFAULT_AD_GROUP.
        String groupName = bbase.abTest().getString("enter_ad_group", "default_group");
        return groupName;
    }
    public String getPremiumLogoGroup() {
        bbase.abTest().join("DIV_PREMIUM_LOGO_GROUP");
        // Also returned raw; the fallback equals ConfigKeys.DEFAULT_GROUP_VALUE.
        String groupName = bbase.abTest().getString("premium_logo_group", "default_group");
        return groupName;
    }

    public boolean isNoonPushEnabled() {
        bbase.abTest().join("DIV_NOON_PUSH");
        boolean isDiv2 = bbase.abTest().getBoolean("noon_push", false);
        return isDiv2;
    }
    public EveningPushDivEnum getEveningPushContent() {
        bbase.abTest().join("DIV_EVENING_PUSH_CONTENT");

        // The literal "default" equals ConfigKeys.DEFAULT_EVENING_PUSH and matches no case, so the
        // fallback yields DEFAULT.
        String content = bbase.abTest().getString("evening_push_content", "default");
        EveningPushDivEnum eveningPushDivEnum = EveningPushDivEnum.DEFAULT;
        switch (content) {
            case ConfigKeys.NORMAL_PUSH_VALUE:
                eveningPushDivEnum = EveningPushDivEnum.NORMAL_PUSH;
                break;
            case ConfigKeys.COURSE_PLAN_PUSH_VALUE:
                eveningPushDivEnum = EveningPushDivEnum.COURSE_PLAN_PUSH;
                break;
        }
        return eveningPushDivEnum;
    }

    public boolean isCourseStyle() {
        bbase.abTest().join("DIV_COURSE_STYLE");
        boolean isDiv2 = bbase.abTest().getBoolean("course_style", false);
        return isDiv2;
    }
    public boolean isFeatureWindowShown() {
        bbase.abTest().join("DIV_SHOW_FEATURE_WINDOW");
        boolean isDiv2 = bbase.abTest().getBoolean("show_feature_window", false);
        return isDiv2;
    }

    //收藏功能是否可用
    public boolean isFeatureFavoriteShown() {
        boolean isDiv2 = true;
        bbase.abTest().join("DIV_SHOW_FEATURE_FAVORITE");
        bbase.abTest().getBoolean("show_feature_favorite", false);
        return isDiv2;
    }

}
