/*
 * Keeps the app's settings and counters behind string keys, with static getter and setter pairs
 * that each read or write one value through the SharedPrefs singleton. The class holds no state of
 * its own: each public String constant is the key under which SharedPrefs stores a value, and each
 * pair passes that same constant, so a getter sees what its setter wrote. Values come in five
 * kinds: ints for counts and indexes, longs for times and delays, booleans for one-off flags, one
 * String and one String set. Two methods bump a count by reading it and writing it back plus one.
 */
package com.galmenia.sleep.soft.music.sounds.utils;

import android.content.Context;
import android.text.TextUtils;

import com.galmenia.sleep.soft.music.sounds.manager.SharedPrefs;

import java.util.Set;

/**
 * 设置存储
 */
public class SettingsStore {

    // 启动次数
    public static final String timeLaunch = "time_launch";

    // 午间推送时间
    public static final String timeNoonPush = "time_noon_push";
    // 晚间推送时间
    public static final String timeEveningPush = "time_evening_push";
    // 课程计划推送时间
    public static final String timeCoursePlanPush = "time_course_plan_push";
    // 第一次进入播放页
    public static final String firstEnterPlayPage = "first_enter_play_page";
    // 各课程的完成时间
    public static final String timeCompleteMorningAdjustment = "time_complete_morning_adjustment";
    /**
     * Key for the completion time of the course under the 间歇充电 comment; the key text itself is
     * what SharedPrefs stores under, so editing any of these strings leaves values saved under the
     * old text unreachable.
     */
    public static final String timeCompleteBreakAtWord = "time_complete_break_at_word";

    /**
     * Completion-time key read by getTimeCompleteRelaxAfterWork with a 0 fallback.
     */
    public static final String timeCompleteRelaxAfterWork = "time_complete_relax_after_work";
    /**
     * Completion-time key read by getTimeCompleteCalmBeforeSleep with a 0 fallback.
     */
    public static final String timeCompleteCalmBeforeSleep = "time_complete_calm_before_sleep";
    //点击课程出来的完成时间
    public static final String timeClickComplete = "time_click_complete";

    // 午间推送延迟
    public static final String timeDelayNoon = "time_delay_noon";
    // 晚间推送延迟
    public static final String timeDelayEvening = "time_delay_evening";

    // 请求权限显示
    public static final String permissionRequestShow = "permission_request_show";

    // 首页展示时间
    public static final String homepageShowTime = "homepage_show_time";

    // 当前播放课程Index
    public static final String currentCourseIndex = "current_course_index";

    // 当前完成播放课程Index
    public static final String currentCourseDoneIndex = "current_course_done_index";

    // 完成课程时间
    public static final String courseDoneTime = "course_done_time";

    // 课程是否可见
    public static final String courseVisible = "course_visible";
    // 用户选择
    public static final String userChooseTitle = "user_choose_title";

    //抽奖总次数
    public static final String currentDrawTotalTimes = "current_draw_total_times";
    //当前次数  抽奖次数
    public static final String currentDrawTimes = "current_draw_times";


    //打开时间戳
    public static final String businessOpenTimemillis = "business_open_timemillis";

    //打开次数
    public static final String businessOpenTimes = "business_open_times";

    //分享时间戳
    public static final String businessShareTimemillis = "business_share_timemillis";

    //分享次数
    public static final String businessShareTimes = "business_share_times";

    //购买次数
    public static final String businessVipTimes = "business_vip_times";
    //购买时间
    public static final String businessVipTimemillis = "business_vip_timemillis";


    /**
     * Launch count, with 0 passed as the fallback; there is no increment method for this key, so a
     * caller counting launches must read, add one and pass the total to setTimeLaunch.
     */
    public static int getTimeLaunch() {
        return SharedPrefs.getInstance().getInt(timeLaunch, 0);
    }

    /**
     * Stores the given number as is, replacing any earlier count.
     */
    public static void setTimeLaunch(int timeLaunch) {
        SharedPrefs.getInstance().putInt2(SettingsStore.timeLaunch, timeLaunch);
    }

    //午间推送延迟
    public static long getTimeDelayNoon(){
        // Passes 0L as the fallback, so an unset delay reads as zero.
        return SharedPrefs.getInstance().getLong(timeDelayNoon,  0L);
    }

    public static void setTimeDelayNoon(long timeDelayNoon) {
        SharedPrefs.getInstance().putLong2(SettingsStore.timeDelayNoon, timeDelayNoon);
    }

    //晚间推送延迟
    public static long getTimeDelayEvening(){
        return SharedPrefs.getInstance().getLong(timeDelayEvening,  0L);
    }

    public static void setTimeDelayEvening(long timeDelayEvening) {
        SharedPrefs.getInstance().putLong2(SettingsStore.timeDelayEvening, timeDelayEvening);
    }

    //午间推送时间
    public static long getTimeNoonPush(){
        // The noon and evening push times are kept as longs under separate keys; all of them fall
        // back to 0L when unset.
        return SharedPrefs.getInstance().getLong(timeNoonPush,  0L);
    }

    public static void setTimeNoonPush(long timeNoonPush) {
        SharedPrefs.getInstance().putLong2(SettingsStore.timeNoonPush, timeNoonPush);
    }

    // 晚间推送时间
    public static long getTimeEveningPush(){
        return SharedPrefs.getInstance().getLong(timeEveningPush,  0L);
    }

    public static void setTimeEveningPush(long timeEveningPush) {
        SharedPrefs.getInstance().putLong2(SettingsStore.timeEveningPush, timeEveningPush);
    }

    // 课程计划推送时间
    public static long getTimeCoursePlanPush(){
        // Same long pattern as the other push times, under its own key.
        return SharedPrefs.getInstance().getLong(timeCoursePlanPush, 0L);
    }

    public static void setTimeCoursePlanPush(long timeCoursePlanPush) {
        SharedPrefs.getInstance().putLong2(SettingsStore.timeCoursePlanPush, timeCoursePlanPush);
    }

    // Obtain whether to enter play page for the first time
    public static boolean getFirstEnterPlayPage(){
        // Passes true as the fallback, so on a fresh install this reads true until
        // setFirstEnterPlayPage(false) is stored.
        return SharedPrefs.getInstance().getBoolean(firstEnterPlayPage, true);
    }

    public static void setFirstEnterPlayPage(boolean firstEnterPlayPage) {
        SharedPrefs.getInstance().putBoolean2(SettingsStore.firstEnterPlayPage, firstEnterPlayPage);
    }

    //早间调节
    public static long getTimeCompleteMorningAdjustment(){
        // All four course completion getters and getTimeClickComplete pass 0L as the fallback, so
        // a course never completed reads as 0.
        return SharedPrefs.getInstance().getLong(timeCompleteMorningAdjustment,  0L);
    }
    public static void setTimeCompleteMorningAdjustment(long timeCompleteMorningAdjustment) {
        SharedPrefs.getInstance().putLong2(SettingsStore.timeCompleteMorningAdjustment, timeCompleteMorningAdjustment);
    }
    //间歇充电
    public static long getTimeCompleteBreakAtWord(){
        return SharedPrefs.getInstance().getLong(timeCompleteBreakAtWord,  0L);
    }
    public static void setTimeCompleteBreakAtWord(long timeCompleteBreakAtWord) {
        SharedPrefs.getInstance().putLong2(SettingsStore.timeCompleteBreakAtWord, timeCompleteBreakAtWord);
    }

    //工作后减压
    public static long getTimeCompleteRelaxAfterWork(){
        return SharedPrefs.getInstance().getLong(timeCompleteRelaxAfterWork,  0L);
    }
    public static void setTimeCompleteRelaxAfterWork(long timeCompleteRelaxAfterWork) {
        SharedPrefs.getInstance().putLong2(SettingsStore.timeCompleteRelaxAfterWork, timeCompleteRelaxAfterWork);
    }
    //入睡前放松
    public static long getTimeCompleteCalmBeforeSleep(){
        return SharedPrefs.getInstance().getLong(timeCompleteCalmBeforeSleep,  0L);
    }
    public static void setTimeCompleteCalmBeforeSleep(long timeCompleteCalmBeforeSleep) {
        SharedPrefs.getInstance().putLong2(SettingsStore.timeCompleteCalmBeforeSleep, timeCompleteCalmBeforeSleep);
    }
    //点击
    public static long getTimeClickComplete(){
        // Time stored when a course is completed by a click; kept under its own key, apart from
        // the four per-course times above.
        return SharedPrefs.getInstance().getLong(timeClickComplete,  0L);
    }
    public static void setTimeClickComplete(long timeClickComplete) {
        SharedPrefs.getInstance().putLong2(SettingsStore.timeClickComplete, timeClickComplete);
    }

    // 获取权限请求显示
    public static boolean getPermissionRequestShow() {
        // Falls back to true, so the permission request counts as showable until
        // disablePermissionRequestShow runs.
        return SharedPrefs.getInstance().getBoolean(permissionRequestShow, true);
    }

    // 关闭权限请求显示
    public static void disablePermissionRequestShow() {
        // Writes false, and nothing in this class writes true back, so once called the flag stays
        // off for as long as the stored value lasts.
        SharedPrefs.getInstance().putBoolean2(permissionRequestShow, false);
    }

    // 设置首页显示时间戳
    public static void setHomepageShowTime(long newValue) {
        // Stores the caller's value unchanged; the class neither reads a clock nor checks the
        // value.
        SharedPrefs.getInstance().putLong2(homepageShowTime, newValue);
    }

    // 获取首页显示时间戳
    public static long getHomepageShowTime() {
        return SharedPrefs.getInstance().getLong(homepageShowTime,  0L);
    }

    // Get the course that user is playing
    public static int getCurrentCourseIndex() {
        // Falls back to 1, while the done index below falls back to 0, so a fresh install reads
        // course 1 as current and 0 as done.
        return SharedPrefs.getInstance().getInt(currentCourseIndex, 1);
    }

    // Set the course that user is playing
    public static void setCurrentCourseIndex(int courseIndex) {
        // Stores the index as given; no range is checked against the course list.
        SharedPrefs.getInstance().putInt2(currentCourseIndex, courseIndex);
    }

    // Get the course that is finished
    public static int getCurrentCourseDoneIndex(){
        // Falls back to 0, one below the current index's fallback of 1.
        return SharedPrefs.getInstance().getInt(currentCourseDoneIndex,  0);
    }

    // Set the course that is finished
    public static void setCurrentCourseDoneIndex(int courseIndex) {
        SharedPrefs.getInstance().putInt2(currentCourseDoneIndex, courseIndex);
    }

    // 完成课程时间
    public static void setCourseDoneTime(long doneTime){
        // Overwrites the previous done time under one shared key rather than keeping one per
        // course.
        SharedPrefs.getInstance().putLong2(courseDoneTime,  doneTime);
    }
    public static long getCourseDoneTime(){
        return SharedPrefs.getInstance().getLong(courseDoneTime,  0L);
    }

    /**
     * Visibility flag falls back to true, so courses read as visible until setCourseVisible(false)
     * is stored.
     */
    public static boolean getCourseVisible() {
        return SharedPrefs.getInstance().getBoolean(courseVisible, true);
    }

    public static void setCourseVisible(boolean v) {
        SharedPrefs.getInstance().putBoolean2(courseVisible, v);
    }

    /**
     * The result comes from the stored key alone, with "" as the fallback when no title was ever
     * saved.
     */
    public static String getUserChooseTitle(Context mContext) {
        return SharedPrefs.getInstance().getString(userChooseTitle, "");
    }

    public static void setUserChooseTitle(String value) {
        // TextUtils.isEmpty is true for both null and "", so such values are dropped and the
        // earlier title stays; this method can't clear the title.
        if(!TextUtils.isEmpty(value)) {
            SharedPrefs.getInstance().putString2(userChooseTitle, value);
        }
    }

    //打开时间戳
    public static void setBusinessOpenTimemillis(long timemillis){
        // Open time and open count use separate keys, so a caller tracking opens must update both.
        SharedPrefs.getInstance().putLong2(businessOpenTimemillis,  timemillis);
    }
    public static long getBusinessOpenTimemillis(){
        return SharedPrefs.getInstance().getLong(businessOpenTimemillis,  0L);
    }


    //打开 次数
    public static void setBusinessOpenTimes(int timemillis){
        // Whatever int is passed, under whatever parameter name, goes under the open-count key.
        SharedPrefs.getInstance().putInt2(businessOpenTimes,  timemillis);
    }
    public static int getBusinessOpenTimes(){
        return SharedPrefs.getInstance().getInt(businessOpenTimes,  0);
    }

    //分享 时间戳
    public static void setBusinessShareTimemillis(long timemillis){
        // Share time and share count follow the same split as the open pair above.
        SharedPrefs.getInstance().putLong2(businessShareTimemillis,  timemillis);
    }
    public static long getBusinessShareTimemillis(){
        return SharedPrefs.getInstance().getLong(businessShareTimemillis,  0L);
    }

    //分享 次数
    public static void setBusinessShareTimes(int timemillis){
        SharedPrefs.getInstance().putInt2(businessShareTimes,  timemillis);
    }
    public static int getBusinessShareTimes(){
        return SharedPrefs.getInstance().getInt(businessShareTimes,  0);
    }

    //购买 次数
    public static void setBusinessVipTimes(int times){
        // The purchase count is an int with 0 fallback, and its time is a long under its own key
        // below.
        SharedPrefs.getInstance().putInt2(businessVipTimes,  times);
    }
    public static int getBusinessVipTimes(){
        return SharedPrefs.getInstance().getInt(businessVipTimes,  0);
    }

    //购买 时间
    public static void setBusinessVipTimemillis(long timemillis){
        SharedPrefs.getInstance().putLong2(businessVipTimemillis,  timemillis);
    }
    public static long getBusinessVipTimemillis(){
        return SharedPrefs.getInstance().getLong(businessVipTimemillis,  0L);
    }

    //抽奖总次数
    public static void setCurrentDrawTotalTimes(int times){
        // Total draw count, kept apart from the current draw count below; the class doesn't keep
        // one within the other.
        SharedPrefs.getInstance().putInt2(currentDrawTotalTimes,  times);
    }
    public static int getCurrentDrawTotalTimes(){
        return SharedPrefs.getInstance().getInt(currentDrawTotalTimes,  0);
    }

    //当前次数  抽奖次数
    public static void setCurrentDrawTimes(int times){
        // Current draw count, stored as given; no check ties it to the total above.
        SharedPrefs.getInstance().putInt2(currentDrawTimes,  times);
    }
    public static int getCurrentDrawTimes(){
        return SharedPrefs.getInstance().getInt(currentDrawTimes,  0);
    }

    //重置时间
    public static final String timeReset = "time_reset";
    /**
     * Key for the String set read and written by getPositionRandom and setPositionRandom.
     */
    public static final String positionRandom = "position_random";


    /**
     * Reads the static final constant declared just below; Java allows this because the read
     * happens inside a method body.
     */
    public static int getClosePremiumDialog(){
        return SharedPrefs.getInstance().getInt(closePremiumDialog,  0);
    }

    public static final String closePremiumDialog = "close_premium_dialog";
    public static void incrementClosePremiumDialog() {
        // Reads through the getter so that an unset count starts from its 0 fallback.
        int currentValue = getClosePremiumDialog();
        // Example: stored 2 gives 3; with nothing stored the getter returns 0 and 1 is written.
        int newValue = currentValue + 1;
        SharedPrefs.getInstance().putInt2(closePremiumDialog, newValue);
    }

    /**
     * Reset time as a long, falling back to 0L when unset.
     */
    public static long getTimeReset(){
        return SharedPrefs.getInstance().getLong(timeReset,  0L);
    }
    public static void setTimeReset(long timeReset) {
        SharedPrefs.getInstance().putLong2(SettingsStore.timeReset, timeReset);
    }

    public static Set<String> getPositionRandom(){
        // Unlike the other getters, no fallback argument is passed here, so what comes back when
        // nothing is stored is up to SharedPrefs.getStringSet.
        return SharedPrefs.getInstance().getStringSet(positionRandom);
    }
    public static void setPositionRandom(Set<String> timeZong) {
        // The caller's set is handed to SharedPrefs as is; the set itself isn't checked here.
        SharedPrefs.getInstance().putStringSet2(positionRandom, timeZong);
    }



    public static final String shouldShowMixSaveTip = "should_show_mix_save_tip";

    /**
     * Falls back to true, so the mix-save tip counts as showable until
     * setShouldShowMixSaveTip(false) is stored.
     */
    public static boolean getShouldShowMixSaveTip() {
        return SharedPrefs.getInstance().getBoolean(shouldShowMixSaveTip, true);
    }

    public static void setShouldShowMixSaveTip(boolean shouldShow) {
        SharedPrefs.getInstance().putBoolean2(shouldShowMixSaveTip, shouldShow);
    }

    public static final String showGuidePay = "show_guide_pay";

    public static void setShowGuidePay(boolean isShow){
        SharedPrefs.getInstance().putBoolean2(showGuidePay, isShow);
    }

    /**
     * Falls back to true, like the other show flags, so a fresh install reads as showing the pay
     * guide.
     */
    public static boolean getShowGuidePay(){
        return SharedPrefs.getInstance().getBoolean(showGuidePay, true);
    }

    public static final String premiumPopupCount = "premium_popup_count";

    /**
     * Popup count with 0 fallback, bumped only by increasePremiumPopupCount in this class.
     */
    public static int getPremiumPopupCount() {
        return SharedPrefs.getInstance().getInt(premiumPopupCount, 0);
    }

    public static void increasePremiumPopupCount() {
        // Read and write happen in one statement: stored 4 becomes 5, and with nothing stored the
        // fallback 0 becomes 1.
        SharedPrefs.getInstance().putInt2(premiumPopupCount, getPremiumPopupCount() + 1);
    }
}
