/*
 * Turns notification button broadcasts into playback commands for three player kinds, and also
 * handles notification removal and push snooze requests. Each intent passes through three
 * independent blocks. The first dispatches play, pause or clear according to the source extra. The
 * second handles removal and is keyed on the action alone. The third stores a delay deadline for
 * the record action. Play decisions read saved flags to choose between a sleep-style pick and a
 * replay of the stored track, and some paths record a usage event.
 */
package com.galmenia.sleep.soft.music.sounds.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.PreferenceStore;
import com.galmenia.sleep.soft.music.sounds.utils.MusicServiceLauncher;
import com.galmenia.sleep.soft.music.sounds.utils.SettingsStore;
import com.galmenia.sleep.soft.music.sounds.utils.PlayerServiceController;

public class AudioReceiver extends BroadcastReceiver {

    public static final String ACTION_PLAY = "com.galmenia.sleep.soft.music.sounds.action_play";
    public static final String ACTION_PAUSE = "com.galmenia.sleep.soft.music.sounds.action_pause";
    public static final String ACTION_CLEAR = "com.galmenia.sleep.soft.music.sounds.action_clear";
    public static final String ACTION_REMOVE = "com.galmenia.sleep.soft.music.sounds.action_remove";
    public static final String ACTION_RECORD = "com.galmenia.sleep.soft.music.sounds.action_record";

    /**
     * Extra naming which player's notification an ACTION_REMOVE intent should drop; an absent or
     * empty value means the music player.
     */
    public static final String KEY_REMOVE_NOTIFICATION = "/K_REMOVE_NOTIFICATION";

    /**
     * Extra naming the source player; it selects the dispatch block below, and any value other
     * than the three VALUE_ constants leaves play, pause and clear ignored.
     */
    public static final String KEY_FROM_SERVICE = "/K_FROM_SERVICE";
    public static final String VALUE_COURSE_SERVICE = "/V_COURSE_SERVICE";
    public static final String VALUE_SOUND_MIX_SERVICE = "/V_SOUND_MIX_SERVICE";
    public static final String VALUE_MUSIC_SERVICE = "/V_MUSIC_SERVICE";

    /**
     * Snooze length in minutes for ACTION_RECORD; a missing extra reads as 0, which disables the
     * snooze block.
     */
    public static final String KEY_DELAY_TIME = "delay_time";
    public static final String KEY_PUSH_STYLE = "push_style";
    public static final String KEY_NOTIFY_ID = "notify_id";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) return;
        String action = intent.getAction();
        String fromService = intent.getStringExtra(KEY_FROM_SERVICE);
        int delayTime = intent.getIntExtra(KEY_DELAY_TIME, 0);
        int notifyId = intent.getIntExtra(KEY_NOTIFY_ID, 0);
        String pushStyle = intent.getStringExtra(KEY_PUSH_STYLE);
        if (!TextUtils.isEmpty(fromService)) {
            if (fromService.equals(VALUE_MUSIC_SERVICE)) {
                if (!TextUtils.isEmpty(action)) {
                    if (action.equals(ACTION_PLAY)) {
                        // IS_BGM_PLAYING defaults to true, so SLEEP_PLAY is chosen unless playback
                        // was saved as stopped and the track also finished; for example
                        // IS_BGM_PLAYING=false with sound_play_finished=true takes the else branch
                        // and replays the stored current track.
                        if (PreferenceStore.getInstance().getBoolean("IS_BGM_PLAYING", true)
                                || !PreferenceStore.getInstance().getBoolean("sound_play_finished", false)) {
                            MusicServiceLauncher.playBgm(context, "SLEEP_PLAY");
                        } else {
                            MusicServiceLauncher.playBgm(context, "NORMAL_PLAY");
                            // Resets the finished flag after the replay request, so a later press
                            // takes the sleep branch unless the flag is set again.
                            PreferenceStore.getInstance().putBoolean("sound_play_finished", false);
                        }
                        bbase.usage().record("toolbar_play");
                    } else if (action.equals(ACTION_PAUSE)) {
                        MusicServiceLauncher.pauseBgm(context);
                        bbase.usage().record("toolbar_pause");
                    } else if (action.equals(ACTION_CLEAR)) {
                        bbase.usage().record("toolbar_hide");
                    }
                }
            } else if (fromService.equals(VALUE_COURSE_SERVICE)) {
                if (!TextUtils.isEmpty(action)) {
                    if (action.equals(ACTION_PLAY)) {
                        // Same choice as the music branch, but using the course flags.
                        if (PreferenceStore.getInstance().getBoolean("COURSE_IS_PLAYING", true)
                                || !PreferenceStore.getInstance().getBoolean("course_play_finished", false)) {
                            MusicServiceLauncher.playCourse(context, "SLEEP_PLAY");
                        } else {
                            PreferenceStore.getInstance().putBoolean("course_play_finished", false);
                            MusicServiceLauncher.playCourse(context, "NORMAL_PLAY");
                        }
                    } else if (action.equals(ACTION_PAUSE)) {
                        MusicServiceLauncher.pauseCourse(context);
                    } else if (action.equals(ACTION_CLEAR)) {

                    }
                }
            } else if (fromService.equals(VALUE_SOUND_MIX_SERVICE)) {
                // Sound mix play always requests SLEEP_PLAY; no saved flags are checked.
                if (!TextUtils.isEmpty(action)) {
                    if (action.equals(ACTION_PLAY)) {
                        MusicServiceLauncher.playSoundMix(context, "SLEEP_PLAY");
                    } else if (action.equals(ACTION_PAUSE)) {
                        MusicServiceLauncher.pauseSoundMix(context);
                    } else if (action.equals(ACTION_CLEAR)) {

                    }
                }
            }
        }

        // Runs for any source value, or none, because it sits outside the source dispatch.
        if (ACTION_REMOVE.equals(action)) {
            String removeNotification = intent.getStringExtra(KEY_REMOVE_NOTIFICATION);
            // An empty or missing target falls back to the music player; an unknown value removes
            // no player notification but still records and hides below.
            if (TextUtils.isEmpty(removeNotification) || VALUE_MUSIC_SERVICE.equals(removeNotification)) {
                MusicServiceLauncher.removeBgmNotification(context);
            } else if (VALUE_COURSE_SERVICE.equals(removeNotification)) {
                MusicServiceLauncher.removeCourseNotification(context);
            } else if (VALUE_SOUND_MIX_SERVICE.equals(removeNotification)) {
                MusicServiceLauncher.removeSoundMixNotification(context);
            }
            bbase.usage().record("toolbar_hide");
            PlayerServiceController.getInstance(context).hideNotification();
        }

        // All three conditions are needed: the record action, a positive delay, and a non-empty
        // push style.
        if (ACTION_RECORD.equals(action) && delayTime > 0 && !TextUtils.isEmpty(pushStyle)) {
            // An unrecognised push style sets no delay but still hides its push.
            switch (pushStyle) {
                case "noon_push":
                    //继续设置延迟时间
                    SettingsStore.setTimeDelayNoon(System.currentTimeMillis() + delayTime * 60 * 1000);
                    break;
                case "evening_normal_push":
                    SettingsStore.setTimeDelayEvening(System.currentTimeMillis() + delayTime * 60 * 1000);
                    break;
            }
            // notifyId reads as 0 when its extra is missing.
            PlayerServiceController.getInstance(context).hidePushNotification(notifyId);
        }

    }
}
