/*
 * Process-wide singleton that binds to NotificationService and forwards notification requests to
 * it; each request is dropped while the service is not connected. Three flags mark whether the
 * player, a course or a sound mix is active; activating any of them subscribes this object to the
 * default EventBus, and it unsubscribes only once all three are off. While subscribed, main-thread
 * handlers turn progress events into a timer text, keep the last one sent and push a new text only
 * when it changes.
 */
package com.galmenia.sleep.soft.music.sounds.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;

import com.daltedex.business.bbase;
import com.galmenia.sleep.soft.music.sounds.bean.MusicsBean;
import com.galmenia.sleep.soft.music.sounds.models.MusicPlaylistItem;
import com.galmenia.sleep.soft.music.sounds.models.MusicTrackItem;
import com.galmenia.sleep.soft.music.sounds.models.SoundMixItem;
import com.galmenia.sleep.soft.music.sounds.service.NotificationService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlayerServiceController {
    /**
     * volatile is required for the double-checked locking in getInstance, so another thread never
     * sees a reference to a half-built object.
     */
    private static volatile PlayerServiceController instance;
    private Context context;
    private NotificationService service;

    private Vibrator vibrator = null;

    private PlayerServiceController(Context context) {
        this.context = context;
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Recorded once per process, since the constructor runs only on the first getInstance
        // call.
        bbase.usage().record("toolbar_show");
        // Binding completes asynchronously: service stays null until onServiceConnected, so
        // visibility or text calls made right after construction are ignored.
        bindService();
    }

    public static PlayerServiceController getInstance(Context context) {
        if (instance == null) {
            synchronized (PlayerServiceController.class) {
                if (instance == null) {
                    // The application context is kept so the singleton holds no activity; the
                    // first caller's context is used and later arguments are ignored.
                    instance = new PlayerServiceController(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private void bindService() {
        // Returns when already connected, so no second bind is made.
        if (service != null) {
            return;
        }
        NotificationService.bindToService(context, serviceConnection);
    }

    private void unbindService() {
        context.unbindService(serviceConnection);
        service = null;
    }

    public void updatePlayerVisibility(boolean visible) {
        if (service != null) {
            // The three update*Visibility methods differ only in the tag passed with the flag.
            service.showMusicNotification(visible, "/V_MUSIC_SERVICE");
        }
    }


    public void showPushMessage(String content) {
        if (service != null) {
            // Usage is recorded only when the service is connected, so each recorded push matches
            // one that was shown.
            bbase.usage().record("push_shown", content);
            service.showPushNotification(content);
        }
    }

    public void updateCourseVisibility(boolean visible) {
        if (service != null) {
            service.showMusicNotification(visible, "/V_COURSE_SERVICE");
        }
    }

    public void updateSoundMixVisibility(boolean visible) {
        if (service != null) {
            service.showMusicNotification(visible, "/V_SOUND_MIX_SERVICE");
        }
    }

    public void hideNotification() {
        if (service != null) {
            service.removeNotification();
        }
    }

    public void hidePushNotification(int notifyId) {
        if (service != null) {
            service.removePushNotification(notifyId);
        }
    }

    public void updateNotificationText(String text) {
        if (service != null) {
            service.updateTime(text);
        }
    }

    public void activatePlayer() {
        // The flag is set before registering; it feeds unregisterEventBus and the replay in
        // onServiceConnected.
        playerActive = true;
        registerEventBus();
    }

    public void deactivatePlayer() {
        // Clearing the flag first lets unregisterEventBus see the new state. For example, with
        // player and course active, deactivatePlayer keeps the subscription until deactivateCourse
        // also runs.
        playerActive = false;
        unregisterEventBus();
    }

    public void activateCourse() {
        courseActive = true;

        registerEventBus();
    }

    public void deactivateCourse() {
        courseActive = false;
        unregisterEventBus();
    }

    public void activateSoundMix() {
        soundMixActive = true;
        registerEventBus();
    }

    public void deactivateSoundMix() {
        soundMixActive = false;
        unregisterEventBus();
    }

    public void registerEventBus() {
        // The check matters because EventBus throws when the same subscriber is registered twice,
        // and each activate method calls this.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void unregisterEventBus() {
        // A call while any flag is still set does nothing.
        if (!playerActive && !courseActive && !soundMixActive) {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }
    }

    /**
     * Field initializers run before the constructor body, so this connection and the flags below
     * already exist when the constructor calls bindService.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            if (iBinder instanceof NotificationService.LocalBinder) {
                // The instanceof check guards the cast; any other binder leaves service null.
                service = ((NotificationService.LocalBinder) iBinder).getService();
                // Only the player flag is applied on connect; course and sound-mix visibility set
                // before the connection are not replayed here.
                service.showMusicNotification(playerActive, "/V_MUSIC_SERVICE");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // After a disconnect every forwarding method is a no-op until onServiceConnected sets
            // the service again.
            service = null;
        }
    };

    private boolean playerActive = false;
    private boolean courseActive = false;
    private boolean soundMixActive = false;

    /**
     * Starts empty, so the first non-empty player text is always sent.
     */
    private String playerTimeText = "";

    public String getPlayerTimeText() {
        return playerTimeText;
    }

    private String courseTimeText = "";

    public String getCourseTimeText() {
        return courseTimeText;
    }

    private String soundMixTimeText = "";

    public String getSoundMixTimeText() {
        return soundMixTimeText;
    }

    /**
     * Runs on the main thread and maps a track event to the notification timer text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MusicTrackItem musicTrackItem) {
        MusicsBean favorMusic = PlayerStore.getInstance().randomNaturalMusic();
        // Returns early when randomNaturalMusic gives a bean with a non-empty type while the mix
        // name is anything but "music".
        if (favorMusic != null && !TextUtils.isEmpty(favorMusic.getType()) && !TextUtils.equals(PlayerStore.getInstance().getMixName(), "music"))
            return;
        String timeText = "";
        // Downloaded or shuffle maps to "00:00"; hidden or fade-out formats the end time minus
        // 1000 ms; any other state leaves the text empty, so nothing is sent.
        if (musicTrackItem.isDownloaded() || musicTrackItem.isShuffle()) {
            timeText = "00:00";
        } else if (musicTrackItem.isHidden() || musicTrackItem.isFadeOut()) {
            // An end time of 0 returns before any text is built.
            if (musicTrackItem.getEndTime() == 0) return;
            timeText = StringUtils.formatDuration(musicTrackItem.getEndTime() - 1000);
            // Over 7,200,000 ms, two hours, the text becomes "No Timer": 7,200,001 gives "No
            // Timer", while 7,200,000 is formatted from 7,199,000.
            if (musicTrackItem.getEndTime() > 2 * 60 * 60 * 1000) timeText = "No Timer";
        }
        // Sending only on change stops the notification from being updated on every event that
        // carries the same text.
        if (!TextUtils.isEmpty(timeText) && !timeText.equals(playerTimeText)) {
            Log.e("sjh", "PlayerEvent timeText = " + timeText);
            playerTimeText = timeText;
            updateNotificationText(timeText);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MusicPlaylistItem playlistItem) {
        MusicsBean natualMusic = PlayerStore.getInstance().randomNaturalMusic();
        // Proceeds only with a natural-music bean of non-empty type and the mix name "course".
        if (natualMusic == null || TextUtils.isEmpty(natualMusic.getType())
                || !TextUtils.equals(PlayerStore.getInstance().getMixName(), "course"))
            return;
        String timeText = "";
        if (playlistItem.isDownloaded() || playlistItem.isShuffle()) {
            timeText = "00:00";
        } else if (playlistItem.isHidden() || playlistItem.isFadeOut()) {
            if (playlistItem.getEndTime() == 0) return;
            timeText = StringUtils.formatDuration(playlistItem.getEndTime() - 1000);
            // Here an end time over two hours clears the text, so nothing is sent.
            if (playlistItem.getEndTime() > 2 * 60 * 60 * 1000) timeText = "";
        }

        if (!TextUtils.isEmpty(timeText) && !timeText.equals(courseTimeText)) {
            courseTimeText = timeText;
            updateNotificationText(timeText);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SoundMixItem soundMixItem) {
        // Proceeds only when the store holds a sound mix and the mix name is "soundmix".
        if (PlayerStore.getInstance().getSoundMix() == null || !TextUtils.equals(PlayerStore.getInstance().getMixName(), "soundmix"))
            return;
        String timeText = "";
        if (soundMixItem.isDownloaded() || soundMixItem.isShuffle()) {
            timeText = "00:00";
        } else if (soundMixItem.isHidden() || soundMixItem.isFadeOut()) {
            if (soundMixItem.getEndTime() == 0) return;
            timeText = StringUtils.formatDuration(soundMixItem.getEndTime() - 1000);
            if (soundMixItem.getEndTime() > 2 * 60 * 60 * 1000) timeText = "";
        }

        // The text is compared with and stored in courseTimeText, the field the playlist handler
        // also uses, so a text equal to the last course or mix text is not sent again.
        if (!TextUtils.isEmpty(timeText) && !timeText.equals(courseTimeText)) {
            courseTimeText = timeText;
            updateNotificationText(timeText);
        }
    }
}
