/*
 * String keys for usage events, plus three static fields for app start timing and a start flag. A
 * key is the constant's string value, not its name, so a constant can be renamed freely but
 * editing a value changes the key for every user of that constant. Values are lower snake case in
 * all but one case and are grouped by screen or feature.
 */
package com.galmenia.sleep.soft.music.sounds.bbase;

public class UsageCommon {

	// ------普通属性--------
	public final static String Enter_Main = "enter_main";
	public final static String Enter_Category = "enter_category";
	public final static String Main_Sound_Sleep = "main_sound_sleep";
	public final static String Main_Sound_Relax = "main_sound_relax";
	public final static String Main_Sound_Work = "main_sound_work";
	public final static String Main_Sound_Meditation = "main_sound_meditation";
	public final static String Timer_Reset_Value = "timer_reset_value";
	public final static String Main_Enter_Setting = "main_enter_setting";
	public final static String Setting_Feedback = "setting_feedback";
	public final static String Setting_Like_Us = "setting_like_us";
	public final static String Setting_Policy = "setting_policy";
	public final static String Main_Sound_Category = "main_sound_category";

	/**
	 * Unlike the mixed-case Main_ group, these names are the upper-case form of their values, e.g.
	 * LOCKSCREEN_PAUSE is lockscreen_pause.
	 */
	public final static String FLOAT_BALL_CLICK = "float_ball_click";
	public final static String LOCKSCREEN_SHOW = "lockscreen_show";
	public final static String LOCKSCREEN_PLAY = "lockscreen_play";
	public final static String LOCKSCREEN_PAUSE = "lockscreen_pause";
	public final static String LOCKSCREEN_ENTER = "lockscreen_enter";

	/**
	 * The names end in POPUP and CLICK, but the values end in popup_show and popup_click, so
	 * searching for the name text misses the show key.
	 */
	public final static String BLKFRIPROMO_POPUP = "blkfripromo_popup_show";
	public final static String BLKFRIPROMO_CLICK = "blkfripromo_popup_click";


	/**
	 * PLAY_MUSIC_FAVOR_CLICK's value is music_play_add_to_favorite_ck. PAGE_TOTAL_PLAYER_ACTIVITY
	 * is the only value in camel case rather than snake case.
	 */
	public final static String MUSIC_PLAY_SHOW = "music_play_show";
	public final static String PLAY_MUSIC_FAVOR_CLICK = "music_play_add_to_favorite_ck";
	public final static String PAGE_TOTAL_PLAYER_ACTIVITY = "TotalPlayActivity";


	public final static String TOOLBAR_PAUSE = "toolbar_pause";
	public final static String TOOLBAR_PLAY = "toolbar_play";
	public final static String TOOLBAR_SHOW = "toolbar_show";
	public final static String TOOLBAR_HIDE = "toolbar_hide";
	public final static String TOOLBAR_OPEN_APP = "toolbar_open_app";
	public final static String WAKE_UP_AUTO_PLAY = "wake_up_auto_play";

	// ------普通属性--------
	public static final String Sound_Category = "sound_category";
	public static final String Sound_Play_PV = "sound_play_pv";// sound_play页面

	/**
	 * Home module and list keys mostly come in _show and _ck pairs, as with TOP_MUSIC_SHOW and
	 * TOP_MUSIC_CK.
	 */
	public static final String HOME_MODULE_CK = "home_module_ck";
	public static final String COURSE_PLAY_SHOW = "course_play_show";
	public static final String COURSE_PLAY_BGM_SWITCHED = "course_play_bgm_switched";
	public static final String COURSE_PLAY_BGM_CK = "course_play_bgm_ck";
	public static final String COURSE_PLAY_BGM_SETTING_CK = "course_play_bgm_setting_ck";
	public static final String TOP_MUSIC_SHOW = "top_music_show";
	public static final String TOP_MUSIC_LIST_SHOW = "top_music_list_show";
	public static final String TOP_MUSIC_CK = "top_music_ck";
	public static final String TOP_MUSIC_LIST_CK = "top_music_list_ck";
	public static final String MY_FAVORITES_SHOW = "my_favorites_show";
	public static final String MY_FAVORITES_CK = "my_favorites_ck";
	public static final String FEATURED_MIX_SHOW = "featured_mix_show";
	public static final String FEATURED_MIX_CK = "featured_mix_ck";
	public static final String FEATURED_MIX_LIST_CK = "featured_mix_list_ck";
	public static final String FEATURED_MIX_LIST_SHOW = "featured_mix_list_show";
	public static final String COURSE_PROGRAM_MODULE_SHOW = "course_program_module_show";
	public static final String COURSE_PROGRAM_MODULE_CK = "course_program_module_ck";
	public static final String COURSE_PROGRAM_LIST_SHOW = "course_program_list_show";
	public static final String COURSE_PROGRAM_LIST_CK = "course_program_list_ck";
	/**
	 * The SLEEP_MUSIC_ names drop that prefix in their values: SLEEP_MUSIC_LIST_CK is
	 * music_list_ck and SLEEP_MUSIC_ENTER_HOME is enter_home.
	 */
	public static final String SLEEP_MUSIC_LIST_CK = "music_list_ck";
	public static final String SLEEP_MUSIC_ENTER_HOME = "enter_home";
	public static final String SLEEP_MUSIC_ENTER_MUSIC = "enter_music";
	public static final String SLEEP_MUSIC_ENTER_GUIDED_RELAXATION = "enter_guided_relaxation";
	public static final String SLEEP_MUSIC_ENTER_ME = "enter_me";
	public static final String COURSE_PROGRAM_COURSES_PLAY = "course_program_courses_play";
	public static final String COURSE_PROGRAM_COURSES_CK = "course_program_courses_ck";
	public static final String PLAN_MODULE_DAILY_MISSION_COMPLETE = "plan_module_daily_mission_complete";

	/**
	 * Besides _show and _ck, four NEWUSER_GOAL_CHOOSE_ values end in a goal word: happier,
	 * intelligent, relax or sleep.
	 */
	public static final String NEWUSER_GUIDE_SHOW = "newuser_guide_show";
	public static final String NEWUSER_GOAL_CHOOSE_SHOW = "newuser_goal_choose_show";
	public static final String NEWUSER_GOAL_CHOOSE_CK = "newuser_goal_choose_ck";
	public static final String NEWUSER_GOAL_CHOOSE_HAPPIER = "newuser_goal_choose_happier";
	public static final String NEWUSER_GOAL_CHOOSE_INTELLIGENT = "newuser_goal_choose_intelligent";
	public static final String NEWUSER_GOAL_CHOOSE_RELAX = "newuser_goal_choose_relax";
	public static final String NEWUSER_GOAL_CHOOSE_SLEEP = "newuser_goal_choose_sleep";
	public static final String NEWUSER_GUIDE_NEXT = "newuser_guide_next";

	public static final String WATCH_VIDEO_TO_UNLOCK_ENTRY = "watch_video_to_unlock_entry";
	public static final String WATCH_VIDEO_TO_UNLOCK_CK = "watch_video_to_unlock_ck";
	public static final String WATCH_VIDEO_TO_UNLOCK_COMPLETE = "watch_video_to_unlock_complete";
	public static final String PROMO_POPUP_SHOW = "promo_popup_show";
	public static final String PROMO_POPUP_CLICK = "promo_popup_click";

	/**
	 * Premium purchase outcomes come as a flow pair and a result pair, each with _success and
	 * _failure; the PURCHASE_ITEM_ group repeats those four and adds _enter.
	 */
	public static final String PURCHASE_PREMIUM_CLICK= "purchase_premium_click";
	public static final String PREMIUM_GUIDE_SHOW= "premium_guide_show";
	public static final String PURCHASE_PREMIUM_ENTER= "purchase_premium_enter";
	public static final String PURCHASE_PREMIUM_MUSICTAB_SHOW= "purchase_premium_musictab_show";
	public static final String PURCHASE_PREMIUM_POPUP= "purchase_premium_popup";
	public static final String PURCHASE_PREMIUM_FLOW_SUCCESS = "purchase_premium_flow_success";
	public static final String PURCHASE_PREMIUM_FLOW_FAILURE = "purchase_premium_flow_failure";
	public static final String PURCHASE_PREMIUM_RESULT_SUCCESS= "purchase_premium_result_success";
	public static final String PURCHASE_PREMIUM_RESULT_FAILURE= "purchase_premium_result_failure";

	public static final String PURCHASE_ITEM_FLOW_SUCCESS = "purchase_item_flow_success";
	public static final String PURCHASE_ITEM_FLOW_FAILURE = "purchase_item_flow_failure";
	public static final String PURCHASE_ITEM_RESULT_FAILURE= "purchase_item_result_failure";
	public static final String PURCHASE_ITEM_RESULT_SUCCESS= "purchase_item_result_success";
	public static final String PURCHASE_ITEM_ENTER= "purchase_item_enter";

	public static final String PUSH_SHOWN = "push_shown";
	public static final String PUSH_CK = "push_ck";

	/**
	 * The FEATURE_DIALOG_ names map to desk_popup_ values, so these keys never contain
	 * feature_dialog, while the NOTIFICATION_*_FEATURE_DIALOG keys below do.
	 */
	public static final String FEATURE_DIALOG_CLOSE = "desk_popup_close";
	public static final String FEATURE_DIALOG_FRAGMENT_EXIT_SHOW = "desk_popup_fragment_exit_show";
	public static final String FEATURE_DIALOG_PLAY = "desk_popup_play";
	public static final String FEATURE_DIALOG_SHOW = "desk_popup_show";





	public static final String NOTIFICATION_CLOSE_FEATURE_DIALOG = "notification_close_feature_dialog";
	public static final String NOTIFICATION_CLOSE_SLEEP = "notification_close_sleep";
	public static final String NOTIFICATION_CLOSE_WAKE = "notification_close_wake";
	public static final String NOTIFICATION_CLOSE_WORK = "notification_close_work";

	public static final String NOTIFICATION_OPEN_FEATURE_DIALOG = "notification_open_feature_dialog";
	public static final String NOTIFICATION_OPEN_SLEEP = "notification_open_sleep";
	public static final String NOTIFICATION_OPEN_WAKE = "notification_open_wake";
	public static final String NOTIFICATION_OPEN_WORK = "notification_open_work";

	/**
	 * SLEEP_TIMER_CK's value is timer_ck, without the sleep part of its name.
	 */
	public static final String SOUND_PLAY = "sound_play";
	public static final String SOUND_CK = "sound_ck";
	public static final String SOUND_SHOWN = "sound_shown";
	public static final String SOUND_PLAY_COMPLETE = "sound_play_complete";
	public static final String SLEEP_TIMER_CK = "timer_ck";

	public static final String POPUP_CLOSE_SLEEP = "popup_close_sleep";
	public static final String POPUP_CLOSE_WORK = "popup_close_work";

	public static final String POPUP_PLAY_SLEEP = "popup_play_sleep";
	public static final String POPUP_PLAY_WORK = "popup_play_work";

	public static final String POPUP_SHOW_SLEEP = "popup_show_sleep";
	public static final String POPUP_SHOW_WORK = "popup_show_work";

	public static final String App_Open = "app_open";
	/**
	 * Set when the class is first initialized, not when the process starts, so a later first
	 * access records a later time; being non-final, any code can reassign it.
	 */
	public static long sAppStartTime = System.currentTimeMillis();
	/**
	 * Takes the same class-load time as sAppStartTime, so their difference is about zero until one
	 * of them is reassigned.
	 */
	public static long sAppEnterAdLoadTime = System.currentTimeMillis();
	public static final String SPLASH_TIME = "splash_time";
	public static final String APP_ENTER_AD_LOAD_TIME = "app_enter_ad_load_time";
	public static final String APP_START_DURING_TIME = "app_start_during_time";

	public static final String PLAYER_LIST_CROSS_AD_CLICK = "player_list_cross_ad_click";

	/**
	 * Starts false and, like the two timestamps, is one process-wide static value shared by every
	 * reader and writer.
	 */
	public static boolean sAppStartFlag = false;;
}
