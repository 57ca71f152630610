/*
 * Acts as the SDK's polling callback through BConfigImpl.getBBasePolling and fires daily prompts
 * at user-chosen minutes. pollingAction checks three preference toggles independently, so the
 * sleep, work-time and wake-up prompts can all fire in one poll. Each fires only when its stored
 * HH:mm equals the current minute and today has not yet been stamped under a key made of the
 * toggle name plus that time. pushNotification is a separate entry point: it sends noon and
 * evening pushes either at a one-off delayed timestamp from SettingsStore or at the fixed minutes
 * below.
 */
package com.galmenia.sleep.soft.music.sounds.bbase;

import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.daltedex.business.daemon.PollingCallback;
import com.daltedex.business.utils.PreferenceStore;
import com.galmenia.sleep.soft.music.sounds.abt.AbTestConfig;
import com.galmenia.sleep.soft.music.sounds.utils.DateUtils2;
import com.galmenia.sleep.soft.music.sounds.utils.MusicServiceLauncher;
import com.galmenia.sleep.soft.music.sounds.utils.Navigator;
import com.galmenia.sleep.soft.music.sounds.utils.PlayerServiceController;
import com.galmenia.sleep.soft.music.sounds.utils.SettingsStore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BBasePolling implements PollingCallback {
    private static final String TAG = "BBasePolling";

    /**
     * Compared by exact string equality with DateUtils2.getCurrentTime(), so each must be in the
     * same form that method returns.
     */
    public static final String TIME_NOON_PUSH = "13:00";
    public static final String TIME_EVENING_AND_COURSE_PUSH = "20:30";


    @Override
    public void pollingAction() {
        bbase.log(TAG, "pollingAction by sleep music");
        if (isSleepMusicOn()) {
            String time = PreferenceStore.getInstance().getString("Notification_Time_Sleep_Music_New_On", "22:00");
            // isRightTime comes first, so the && short-circuit keeps isTodayNotShow, which writes
            // today's stamp, from running outside the matching minute. Appending the time keeps
            // the key apart from the boolean toggle key, e.g.
            // "Notification_Sleep_Music_New_On22:00". It also lets a newly chosen time fire again
            // on the same day.
            if (isRightTime(time) && isTodayNotShow("Notification_Sleep_Music_New_On" + time)) {
                showSleepMusicOn();
            }
        }

        if (isWorkTimeMusicOn()) {
            String time = PreferenceStore.getInstance().getString("Notification_Time_Work_Time_Music_On", "10:00");
            if (isRightTime(time) && isTodayNotShow("Notification_Work_Time_Music_On" + time)) {
                showWorkTimeMusic();
            }
        }
        if (isWakeUpMusicOn()) {
            String time = PreferenceStore.getInstance().getString("Notification_Time_Wake_Up_Music_On", "08:00");
            if (isRightTime(time) && isTodayNotShow("Notification_Wake_Up_Music_On" + time)) {
                showWakeUpMusic();
            }
        }
    }

    /**
     * Unlike the other two prompts, which open a dialog, this records a usage event and starts
     * playback directly with the "WAKE_UP_PLAY" tag.
     */
    private void showWakeUpMusic() {
        bbase.usage().record("wake_up_auto_play");
        MusicServiceLauncher.playBgm(bbase.getContext(), "WAKE_UP_PLAY");
    }

    private void showWorkTimeMusic() {
        Navigator.openCommonDialog(bbase.getContext(), "SM_WORK_DIALOG");
    }

    private void showSleepMusicOn() {
        Navigator.openCommonDialog(bbase.getContext(), "SM_SLEEP_DIALOG");
    }

    @Override
    public void pollingActionByDay(boolean isStrict) {
        bbase.log(TAG, "pollingActionByDay isStrict: " + isStrict);
    }

    public static boolean isSleepMusicOn() {
        return PreferenceStore.getInstance().getBoolean("Notification_Sleep_Music_New_On", false);
    }

    /**
     * Exact HH:mm match: "22:00" matches only during that one minute, so a day whose polls all
     * miss that minute shows nothing. A null time never matches. A time picked in the settings is
     * stored in the default locale's digits, so that form matches too.
     */
    public static boolean isRightTime(String time) {
        Date now = new Date();
        String currentTime = new SimpleDateFormat("HH:mm", Locale.US).format(now);
        if (time == null) {
            return false;
        }
        return time.equals(currentTime) || time.equals(new SimpleDateFormat("HH:mm").format(now));
    }

    public static boolean isWorkTimeMusicOn() {
        return PreferenceStore.getInstance().getBoolean("Notification_Work_Time_Music_On", false);
    }

    public static boolean isWakeUpMusicOn() {
        return PreferenceStore.getInstance().getBoolean("Notification_Wake_Up_Music_On", false);
    }

    /**
     * Check-and-set: for a given key it returns true at most once per calendar day, storing
     * today's yyyyMMdd as it does so. The first call of a day gets true and later calls that day
     * get false. The default "00000000" never equals a formatted day, so a key that was never
     * written returns true.
     */
    public static boolean isTodayNotShow(String key) {
        String currentDay = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
        if (!PreferenceStore.getInstance().getString(key, "00000000").equals(currentDay)) {
            PreferenceStore.getInstance().putString(key, currentDay);
            return true;
        }
        return false;
    }


    /**
     * Checks the two one-off delayed timestamps first. Each one matches when both its formatted
     * date and its formatted time equal those of now. It is reset to 0 before sending, so it fires
     * only once. The noon delay is cleared even when the noon A/B flag is off, and in that case
     * nothing is sent for it.
     */
    public static void pushNotification(){
        if (TextUtils.equals(DateUtils2.formatDate(System.currentTimeMillis()), DateUtils2.formatDate(SettingsStore.getTimeDelayNoon())) && TextUtils.equals(DateUtils2.getCurrentTime(), DateUtils2.formatTime(SettingsStore.getTimeDelayNoon()))){
            SettingsStore.setTimeDelayNoon(0);
            if (AbTestConfig.getInstance().isNoonPushEnabled()) {
                PlayerServiceController.getInstance(bbase.getContext()).showPushMessage("noon_push");
            }
        }

        if (TextUtils.equals(DateUtils2.formatDate(System.currentTimeMillis()), DateUtils2.formatDate(SettingsStore.getTimeDelayEvening())) && TextUtils.equals(DateUtils2.getCurrentTime(), DateUtils2.formatTime(SettingsStore.getTimeDelayEvening()))){
            SettingsStore.setTimeDelayEvening(0);
            PlayerServiceController.getInstance(bbase.getContext()).showPushMessage("evening_normal_push");
        }

        // Fixed daily pushes: at 13:00 or 20:30 a push is sent when its last-sent timestamp is 0
        // or DateUtils2.daysBetween reports at least one day since then. The timestamp is saved
        // before sending, so later polls within the same minute send nothing.
        String time = DateUtils2.getCurrentTime();
        if (!TextUtils.isEmpty(time)) {
            if (time.equals(TIME_NOON_PUSH)) {
                if (AbTestConfig.getInstance().isNoonPushEnabled() && (SettingsStore.getTimeNoonPush() == 00 || DateUtils2.daysBetween(SettingsStore.getTimeNoonPush(), System.currentTimeMillis()) > 0)) {

                    SettingsStore.setTimeNoonPush(System.currentTimeMillis());
                    PlayerServiceController.getInstance(bbase.getContext()).showPushMessage("noon_push");
                }
            } else if (time.equals(TIME_EVENING_AND_COURSE_PUSH)) {
                if ((SettingsStore.getTimeEveningPush() == 00 || DateUtils2.daysBetween(SettingsStore.getTimeEveningPush(), System.currentTimeMillis()) > 0)) {

                    SettingsStore.setTimeEveningPush(System.currentTimeMillis());
                    PlayerServiceController.getInstance(bbase.getContext()).showPushMessage("evening_normal_push");
                }

            }
        }
    }
}
