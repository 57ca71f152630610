/*
 * Sends commands to three playback services (background music, courses and sound mixes) by
 * starting them through ServiceCompatManager. Each intent's action is BGM_START, BGM_PAUSE or
 * BGM_RESUME, and its extras carry the play type or path, an optional duration and a
 * notification-removal flag. Each play method starts its own service first and then sends pause to
 * the other two, so starting one kind pauses the others. The class also holds a static play list
 * shared across callers, and string constants used as actions and extra keys.
 */
package com.galmenia.sleep.soft.music.sounds.utils;

import android.content.Context;
import android.content.Intent;

import com.compat.service.v2.ServiceCompatManager;
import com.daltedex.business.bbase;
import com.galmenia.sleep.soft.music.sounds.bean.MusicsBean;
import com.galmenia.sleep.soft.music.sounds.service.AudioListenService;
import com.galmenia.sleep.soft.music.sounds.service.CourseAudioListenService;
import com.galmenia.sleep.soft.music.sounds.service.SoundMixListenService;

import java.util.ArrayList;
import java.util.List;

public class MusicServiceLauncher {
    public static final String bgmPathExtra = "bgm_path";
    public static final String isBgmPlayingAction = "IS_BGM_PLAYING";
    public static final String courseIsPlayingAction = "COURSE_IS_PLAYING";
    public static final String coursePlayFinishedAction = "course_play_finished";
    public static final String soundPlayFinishedAction = "sound_play_finished";
    public static final String isSoundMixPlayingAction = "IS_SOUNDMIX_PLAYING";
    public static final String soundMixPlayFinishedAction = "sound_mix_play_finished";
    public static final String bgmStartAction = "BGM_START";
    public static final String bgmPauseAction = "BGM_PAUSE";
    public static final String bgmResumeAction = "BGM_RESUME";
    public static final String normalPlayType = "NORMAL_PLAY";
    public static final String wakeUpPlayType = "WAKE_UP_PLAY";
    public static final String sleepPlayType = "SLEEP_PLAY";
    public static final String dialogPlayType = "DIALOG_PLAY";

    public static final String servicePlayTypeExtra = "SERVICE_PLAY_TYPE";
    public static final String serviceInitDurationExtra = "SERVICE_INIT_DURATION";
    public static final String notificationRemoveExtra = "NOTIFICATION_REMOVE";

    public static void playBgmWithDuration(Context context, String type, int duration) {
        Intent intent = new Intent(context, AudioListenService.class);
        intent.setAction(bgmStartAction);
        intent.putExtra(servicePlayTypeExtra, type);
        // The duration is attached only when positive; 0 or less sends no duration extra at all.
        if (duration > 0) {
            intent.putExtra(serviceInitDurationExtra, duration);
        }
        // Records a play event before starting the service; the sound mix play methods record
        // none.
        bbase.usage().record("sound_play_pv");
        ServiceCompatManager.getInstance().startService(context, AudioListenService.class, intent);
        // Pausing the course and sound mix services after starting this one keeps a single source
        // playing.
        pauseCourse(context);
        pauseSoundMix(context);
    }

    /**
     * Same as playBgmWithDuration, but never sends a duration extra.
     */
    public static void playBgm(Context context, String type) {
        Intent intent = new Intent(context, AudioListenService.class);
        intent.setAction(bgmStartAction);
        intent.putExtra(servicePlayTypeExtra, type);
        bbase.usage().record("sound_play_pv");
        ServiceCompatManager.getInstance().startService(context, AudioListenService.class, intent);
        pauseCourse(context);
        pauseSoundMix(context);
    }

    public static void pauseBgm(Context context) {
        Intent intent = new Intent(context, AudioListenService.class);
        intent.setAction(bgmPauseAction);
        ServiceCompatManager.getInstance().startService(context, AudioListenService.class, intent);
    }

    /**
     * Uses the pause action with the removal flag set to true, so one intent carries both a pause
     * and a request to drop the notification.
     */
    public static void removeBgmNotification(Context context) {
        Intent intent = new Intent(context, AudioListenService.class);
        intent.setAction(bgmPauseAction);
        intent.putExtra(notificationRemoveExtra, true);
        ServiceCompatManager.getInstance().startService(context, AudioListenService.class, intent);
    }

    public static void resumeBgm(Context context) {
        Intent intent = new Intent(context, AudioListenService.class);
        intent.setAction(bgmResumeAction);
        ServiceCompatManager.getInstance().startService(context, AudioListenService.class, intent);
    }

    /**
     * Stops the service by class through ServiceCompatManager rather than by sending an action.
     */
    public static void stopBgmService(Context context) {
        Intent intent = new Intent(context, AudioListenService.class);
        ServiceCompatManager.getInstance().stopService(context, AudioListenService.class);
    }

    public static void playCourse(Context context, String path) {
        Intent intent = new Intent(context, CourseAudioListenService.class);
        intent.setAction(bgmStartAction);
        // The course path travels under the same extra key that playBgm uses for its play type.
        intent.putExtra(servicePlayTypeExtra, path);
        bbase.usage().record("sound_play_pv");
        ServiceCompatManager.getInstance().startService(context, CourseAudioListenService.class, intent);
        // Starting a course pauses background music and the sound mix.
        pauseBgm(context);
        pauseSoundMix(context);
    }

    public static void pauseCourse(Context context) {
        Intent intent = new Intent(context, CourseAudioListenService.class);
        intent.setAction(bgmPauseAction);
        ServiceCompatManager.getInstance().startService(context, CourseAudioListenService.class, intent);
    }

    public static void removeCourseNotification(Context context) {
        Intent intent = new Intent(context, CourseAudioListenService.class);
        intent.setAction(bgmPauseAction);
        intent.putExtra(notificationRemoveExtra, true);
        ServiceCompatManager.getInstance().startService(context, CourseAudioListenService.class, intent);
    }

    public static void resumeCourse(Context context) {
        Intent intent = new Intent(context, CourseAudioListenService.class);
        intent.setAction(bgmResumeAction);
        ServiceCompatManager.getInstance().startService(context, CourseAudioListenService.class, intent);
    }

    public static void stopCourseService(Context context) {
        Intent intent = new Intent(context, CourseAudioListenService.class);
        ServiceCompatManager.getInstance().stopService(context, CourseAudioListenService.class);
    }

    /**
     * Static, so one play list is shared by all callers; setPlayList keeps the passed reference,
     * so later changes to that list show through getPlayList.
     */
    private static List<MusicsBean> musicList = new ArrayList<>();

    public static void setPlayList(List<MusicsBean> list) {
        musicList = list;
    }

    public static List<MusicsBean> getPlayList() {
        return musicList;
    }

    /**
     * Like playCourse but for the sound mix service: it pauses course and background music
     * afterwards and records no play event.
     */
    public static void playSoundMix(Context context, String path) {
        Intent intent = new Intent(context, SoundMixListenService.class);
        intent.setAction(bgmStartAction);
        intent.putExtra(servicePlayTypeExtra, path);
        ServiceCompatManager.getInstance().startService(context, SoundMixListenService.class, intent);
        pauseCourse(context);
        pauseBgm(context);
    }

    /**
     * The duration extra is added only when positive, as in playBgmWithDuration.
     */
    public static void playSoundMixWithDuration(Context context, String path, int duration) {
        Intent intent = new Intent(context, SoundMixListenService.class);
        intent.setAction(bgmStartAction);
        intent.putExtra(servicePlayTypeExtra, path);
        if (duration > 0) {
            intent.putExtra(serviceInitDurationExtra, duration);
        }
        ServiceCompatManager.getInstance().startService(context, SoundMixListenService.class, intent);
        pauseCourse(context);
        pauseBgm(context);
    }

    public static void pauseSoundMix(Context context) {
        Intent intent = new Intent(context, SoundMixListenService.class);
        intent.setAction(bgmPauseAction);
        ServiceCompatManager.getInstance().startService(context, SoundMixListenService.class, intent);
    }

    /**
     * Pause action plus the removal flag, as for the other two services.
     */
    public static void removeSoundMixNotification(Context context) {
        Intent intent = new Intent(context, SoundMixListenService.class);
        intent.setAction(bgmPauseAction);
        intent.putExtra(notificationRemoveExtra, true);
        ServiceCompatManager.getInstance().startService(context, SoundMixListenService.class, intent);
    }
}
