/*
 * Plays a background track chosen from PlayerStore on a looping MediaPlayer, driven by "BGM_START"
 * and "BGM_PAUSE" intents. The track comes from a downloaded mp3, or from a url reported by
 * Downloader. Before the main player starts, a second player is prepared on the same source only
 * to read the duration. That duration seeds two countdown timers and a once-per-second ticker, all
 * of which post MusicPlaylistItem events on EventBus. Loss of audio focus, a ringing call, a
 * Bluetooth disconnect and the becoming-noisy broadcast all end in pause(), and regaining focus
 * resumes unless the user paused. onCreate registers the receivers, EventBus and audio focus that
 * onDestroy releases.
 */
package com.galmenia.sleep.soft.music.sounds.service;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.compat.service.v2.CompatServiceV2;
import com.daltedex.business.bbase;
import com.daltedex.business.func.hades.HadesCallback;
import com.daltedex.business.utils.PreferenceStore;
import com.galmenia.sleep.soft.music.sounds.bean.MusicsBean;
import com.galmenia.sleep.soft.music.sounds.models.MusicPlaylistItem;
import com.galmenia.sleep.soft.music.sounds.models.ProgressState;
import com.galmenia.sleep.soft.music.sounds.models.ToggleSettings;
import com.galmenia.sleep.soft.music.sounds.download.Downloader;
import com.galmenia.sleep.soft.music.sounds.manager.downloadmanager.DownloadFiles;
import com.galmenia.sleep.soft.music.sounds.ui.SoundPlayer;
import com.galmenia.sleep.soft.music.sounds.utils.CountDownTimer;
import com.galmenia.sleep.soft.music.sounds.utils.PlayerServiceController;
import com.galmenia.sleep.soft.music.sounds.utils.PlayerStore;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CourseAudioListenService extends CompatServiceV2 {

    /**
     * Matched by PhoneStateReceiver; the string is the platform's phone-state-changed broadcast
     * action.
     */
    public static final String PHONE_STATE_ACTION = "android.intent.action.PHONE_STATE";

    /**
     * The player that actually sounds. It is null before the first start and after stopPlayback or
     * onDestroy, and prepareCachedSource compares its identity to drop stale callbacks.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Measuring player; it is released in its own onPrepared once the duration has been read.
     */
    private MediaPlayer nextPlayer;
    private AudioManager audioManager;
    private AudioFocusListener focusListener;
    private PhoneStateReceiver phoneStateReceiver;
    /**
     * primaryTimer carries progress ticks and pauses playback when it ends; secondaryTimer only
     * posts a tick event each interval.
     */
    private CountDownTimer primaryTimer, secondaryTimer;
    public static final float DEFAULT_VOLUME = 1.0f;
    private MusicsBean music;

    private Handler timerHandler, mainHandler;
    /**
     * startOffset is where the current play segment began and pausePosition is the last paused
     * position. Their difference is the position reported on pause: resumed at 60000 and paused at
     * 90000 reports 30000.
     */
    private int startOffset = 0, pausePosition = 0;
    private int tickInterval = 1000;
    /**
     * Static, so one value is shared by every player of this class. Ducking writes 0.1 to the
     * player without changing it, so the next setVolume(volume) restores the level.
     */
    private static float volume = DEFAULT_VOLUME;
    private Downloader cacheProxy;
    /**
     * Set by an explicit pause and by the primary timer finishing. It stops a later focus gain
     * from resuming, and startPlayback clears it.
     */
    private boolean userPaused = false;
    private VolumeBinder binder = new VolumeBinder();

    /**
     * Pauses when the connection-state extra reports disconnected. A missing extra defaults to 0,
     * which equals STATE_DISCONNECTED, so that case pauses too.
     */
    private BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                int status = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, 0);
                if (status == BluetoothAdapter.STATE_DISCONNECTED) {
                    pause();
                }
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
        PlayerStore.getInstance().setShuffle(true);
        EventBus.getDefault().post(new ToggleSettings().setEnabled(true));
        audioManager = (AudioManager) getApplicationContext().getSystemService(
                Context.AUDIO_SERVICE);
        focusListener = new AudioFocusListener();
        phoneStateReceiver = new PhoneStateReceiver();
        mainHandler = new Handler();
        timerHandler = new Handler();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(PHONE_STATE_ACTION);
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(phoneStateReceiver, intentFilter);

        // Paired with deactivateCourse in onDestroy.
        PlayerServiceController.getInstance(this).activateCourse();
        audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        final IntentFilter a2dpIntentFilter = new IntentFilter();
        a2dpIntentFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        registerReceiver(bluetoothReceiver, a2dpIntentFilter);
        final IntentFilter noisyFilter = new IntentFilter();
        noisyFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        registerReceiver(noisyReceiver, noisyFilter);
    }

    @Override
    public void onGetIntent(Intent intent) {
        if (intent == null) {
            super.onGetIntent(intent);
            return;
        }

        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            super.onGetIntent(intent);
            return;
        }
        if (action.equals("BGM_START")) {

            requestAudioFocus();
            // An unknown or missing play type leaves the previously chosen music in place.
            String service_play_type = intent.getStringExtra("SERVICE_PLAY_TYPE");
            if (!TextUtils.isEmpty(service_play_type)) {
                if (service_play_type.equals("NORMAL_PLAY")) {
                    MusicsBean musicsBean = PlayerStore.getInstance().getCurrentMusic();
                    music = musicsBean;
                } else if (service_play_type.equals("WAKE_UP_PLAY")) {
                    MusicsBean musicsBean = PlayerStore.getInstance().pickWakeUpMusic();
                    music = musicsBean;
                } else if (service_play_type.equals("SLEEP_PLAY")) {
                    MusicsBean musicsBean = PlayerStore.getInstance().randomNaturalMusic();
                    music = musicsBean;
                }
            }
            if (music != null) {
                PlayerStore.getInstance().setCurrentMusic(music);
                // Only NORMAL_PLAY passes restart true. Wake-up and sleep plays with an existing
                // player take the resume branch of startPlayback instead.
                startPlayback("NORMAL_PLAY".equals(service_play_type));
            }
        } else if (action.equals("BGM_PAUSE")) {
            // userPaused is set so that a later focus gain does not resume. NOTIFICATION_REMOVE
            // skips the visibility update inside pausePlayback.
            boolean notificationRemove = intent.getBooleanExtra("NOTIFICATION_REMOVE", false);
            userPaused = true;
            pausePlayback(notificationRemove);
            if (primaryTimer != null) {
                primaryTimer.pause();
            }
        }
        super.onGetIntent(intent);
    }

    @Override
    public void onDestroy() {
        setAudioGuard(true);
        PlayerStore.getInstance().setAutoPlay(false);
        PlayerStore.getInstance().setShuffle(false);
        if (cacheProxy != null) {
            cacheProxy.stop();
            cacheProxy = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (nextPlayer != null) {
            nextPlayer.release();
            nextPlayer = null;
        }
        if (primaryTimer != null) {
            primaryTimer.cancel();
            primaryTimer = null;
        }
        if (secondaryTimer != null) {
            secondaryTimer.cancel();
            secondaryTimer = null;
        }
        // The ticker reposts itself every second, so without this removal it would keep running
        // after destruction.
        timerHandler.removeCallbacks(progressTicker);
        EventBus.getDefault().unregister(this);
        if (phoneStateReceiver != null)
            unregisterReceiver(phoneStateReceiver);
        // Undoes the call-state listening that PhoneStateReceiver may have started.
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            tm.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        audioManager.abandonAudioFocus(focusListener);
        PlayerServiceController.getInstance(this).deactivateCourse();
        if (bluetoothReceiver != null)
            unregisterReceiver(bluetoothReceiver);
        if (noisyReceiver != null)
            unregisterReceiver(noisyReceiver);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * The position is saved and the pinned item is posted only when the player is really playing.
     * The reported offset is clamped at 0. The primary timer is paused so that it cannot expire
     * while playback is held.
     */
    public void pausePlayback(boolean removeNotification) {
        setAudioGuard(true);
        PreferenceStore.getInstance().putBoolean("COURSE_IS_PLAYING", false);
        if (!removeNotification) {
            PlayerServiceController.getInstance(this).updateCourseVisibility(false);
        }
        SoundPlayer.getInstance().pause();
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            pausePosition = mediaPlayer.getCurrentPosition();
            EventBus.getDefault().post(new MusicPlaylistItem()
                    .setPinned(true)
                    .setMusic(music)
                    .setPosition(pausePosition - startOffset > 0 ? pausePosition - startOffset : 0)
            );
            mediaPlayer.pause();
        }
        if (primaryTimer != null) {
            primaryTimer.pause();
            SoundPlayer.getInstance().pause();
        }
    }

    public void pause() {
        pausePlayback(false);
    }

    /**
     * Releases and nulls the main player but leaves the timers and nextPlayer alone, so the next
     * startPlayback builds a fresh player. If stop throws IllegalStateException, release is
     * skipped and the field keeps the old player.
     */
    public void stopPlayback() {
        setAudioGuard(true);
        PreferenceStore.getInstance().putBoolean("COURSE_IS_PLAYING", false);
        PlayerServiceController.getInstance(this).updateCourseVisibility(false);
        if (this.mediaPlayer != null) {
            try {
                this.mediaPlayer.stop();
                this.mediaPlayer.release();
                this.mediaPlayer = null;
            } catch (IllegalStateException illegal) {
                illegal.printStackTrace();
            }
        }
        SoundPlayer.getInstance().stop();
    }

    /**
     * There are three paths. With no player, a new one is built. On restart, the ticker, timers
     * and player are torn down and a new player is built. Otherwise a stopped player seeks to
     * pausePosition and resumes, and the timer is resumed without any rebuild.
     */
    private void startPlayback(final boolean restart) {
        setAudioGuard(false);
        userPaused = false;
        PlayerServiceController.getInstance(this).updateCourseVisibility(true);
        PreferenceStore.getInstance().putBoolean("COURSE_IS_PLAYING", true);
        if (restart) {
            timerHandler.removeCallbacks(progressTicker);
            if (secondaryTimer != null) {
                secondaryTimer.cancel();
                secondaryTimer = null;
            }
            if (primaryTimer != null) {
                primaryTimer.cancel();
                primaryTimer = null;
            }
        }
        if (mediaPlayer == null) {
            EventBus.getDefault().post(new MusicPlaylistItem().setFadeIn(true));
            mediaPlayer = new MediaPlayer();
        } else if (restart) {
            startOffset = 0;
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            EventBus.getDefault().post(new MusicPlaylistItem().setFadeIn(true));
            mediaPlayer = new MediaPlayer();
        } else {
            // After the resume, startOffset is set to pausePosition so that the next pause reports
            // only the time played since then.
            if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                startOffset = pausePosition;
                mediaPlayer.seekTo(pausePosition);
                mediaPlayer.setVolume(volume, volume);
                mediaPlayer.start();
                if (SoundPlayer.autoPlay) {
                    SoundPlayer.getInstance().restart();
                }
            }
            mediaPlayer.setVolume(volume, volume);
            if (primaryTimer != null) primaryTimer.resume();
            return;
        }
        // Start chain: the main player's onPrepared calls prepareNextPlayer, and the measuring
        // player's onPrepared sets up the timers and calls startMainPlayer. The main player is
        // therefore silent until measuring succeeds or fails.
        mediaPlayer.setOnPreparedListener(player -> prepareNextPlayer());
        if (nextPlayer != null) {
            nextPlayer.release();
        }
        nextPlayer = new MediaPlayer();
        nextPlayer.setOnErrorListener((player, what, extra) -> {
            startMainPlayer();
            return true;
        });
        // The second player is only prepared to read the track duration for the timers.
        nextPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                // The first tick runs one second later; after that the ticker reposts itself.
                timerHandler.postDelayed(progressTicker, 1000);

                // Both timers get a 500 ms margin over the duration. A 180000 ms track gives
                // timers of 180500 ms ticking every 1000 ms.
                startSecondaryTimer(nextPlayer.getDuration() + 500, tickInterval, secondaryCallback);
                startPrimaryTimer(nextPlayer.getDuration() + 500, tickInterval, primaryCallback);

                nextPlayer.release();
                startMainPlayer();
            }
        });
        // A track without a title leaves the new player with listeners but no source, so it never
        // starts.
        if (music == null || TextUtils.isEmpty(music.getTitle())) {
            return;
        }
        // The local mp3 path is always computed. When streaming, it serves as the cache target
        // name passed to Downloader.
        File file = DownloadFiles.getMp3File(music.getTitle());
        String name = file.getPath();
        // A local mp3 is preferred. If setting it fails, the file is deleted and the track is
        // streamed instead.
        if (DownloadFiles.hasMp3(music)) {
            try {
                mediaPlayer.setDataSource(DownloadFiles.getFilePath(music.getTitle(), ".mp3"));
                mediaPlayer.setVolume(volume, volume);
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
                file.delete();
                prepareCachedSource(name);
            }
        } else {
            prepareCachedSource(name);
        }
    }

    /**
     * Streams the track through Downloader with a local address and plays the url it reports. The
     * callback runs on the main thread and does nothing if the player was released or replaced
     * meanwhile, for example by onDestroy.
     */
    private void prepareCachedSource(final String name) {
        // Only one proxy runs at a time; the previous one is stopped before a new one replaces it.
        if (cacheProxy != null) {
            cacheProxy.stop();
        }
        // Captured so that the callback can tell whether this player is still current.
        final MediaPlayer player = mediaPlayer;
        cacheProxy = Downloader.start2(music.getMusic_url(), name, "127.0.0.1", new Downloader.CompleteListener() {
            @Override
            public void onComplete(final String url) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mediaPlayer == null || mediaPlayer != player) {
                            return;
                        }

                        try {
                            mediaPlayer.setDataSource(url);
                            mediaPlayer.setVolume(volume, volume);
                            mediaPlayer.prepareAsync();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Asks the platform whether any music stream is active; it returns false when no AudioManager
     * is available.
     */
    private boolean isSystemMusicActive() {
        AudioManager audioManager = (AudioManager) bbase.getContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return false;
        }
        return audioManager.isMusicActive();
    }

    /**
     * Runs every second and posts one state event per run. With no player it posts fade-in. While
     * playing and music is active, it posts loop until the primary timer runs out, then shuffle.
     * When not playing, it posts fade-out with timer times if the timer is paused, a finish report
     * if the timer ran out, fade-in if there is no timer, and otherwise auto-play.
     */
    private Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            // finished means the timer had a positive duration and now has none left. It is never
            // true before the timer is set.
            boolean finished = primaryTimer != null && primaryTimer.getMillisInFuture() > 0 &&
                    primaryTimer.getMillisRemaining() == 0;
            if (mediaPlayer == null) {
                PlayerStore.getInstance().setAutoPlay(false);
                EventBus.getDefault().post(new MusicPlaylistItem().setFadeIn(true));
            } else if (mediaPlayer.isPlaying() && isSystemMusicActive()) {
                PlayerStore.getInstance().setAutoPlay(true);
                if (!finished)
                    EventBus.getDefault().post(new MusicPlaylistItem().setLoop(true));
                else
                    EventBus.getDefault().post(new MusicPlaylistItem().setShuffle(true));
            } else {
                PlayerStore.getInstance().setAutoPlay(false);
                if (primaryTimer != null && primaryTimer.isPaused()) {
                    EventBus.getDefault().post(new MusicPlaylistItem().setFadeOut(true).setStartTime(primaryTimer.getMillisInFuture()).setEndTime(primaryTimer.getMillisRemaining()));
                } else if (finished) {
                    // This branch returns without reposting, so the ticker stops after reporting
                    // the finish once.
                    PreferenceStore.getInstance().putBoolean("course_play_finished", true);
                    EventBus.getDefault().post(new MusicPlaylistItem().setDownloaded(true).setRepeatCount(music.getId()).setVolume(2).setMusic(music));
                    return;
                } else if (primaryTimer == null) {
                    EventBus.getDefault().post(new MusicPlaylistItem().setFadeIn(true));
                } else {
                    EventBus.getDefault().post(new MusicPlaylistItem().setAutoPlay(true));
                }
            }
            timerHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Transient and permanent loss both pause, without setting userPaused. Ducking lowers only the
     * player volume. A gain resumes through startPlayback(false), which also reapplies the stored
     * volume.
     */
    private class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                pause();
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                pause();
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.setVolume(0.1f, 0.1f);
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                if (userPaused) return;
                startPlayback(false);
            }

        }
    }

    /**
     * Only onTick does anything: it posts an offline-flagged item each interval.
     */
    private CountDownTimer.CountDownListener secondaryCallback = new CountDownTimer.CountDownListener() {

        @Override
        public void onStart() {
        }

        @Override
        public void onTick(long millisUntilFinished) {
            EventBus.getDefault().post(new MusicPlaylistItem().setOffline(true));
        }

        @Override
        public void onFinish() {
        }
    };

    /**
     * Each tick reports the total and remaining time. On finish, userPaused is set before pausing
     * so that a focus gain cannot restart the track.
     */
    private CountDownTimer.CountDownListener primaryCallback = new CountDownTimer.CountDownListener() {

        @Override
        public void onStart() {
        }

        @Override
        public void onTick(long millisUntilFinished) {
            EventBus.getDefault().post(new MusicPlaylistItem()
                    .setStartTime(primaryTimer.getMillisInFuture())
                    .setEndTime(primaryTimer.getMillisRemaining())
                    .setHidden(true));
        }

        @Override
        public void onFinish() {
            userPaused = true;
            pause();
            EventBus.getDefault().post(new MusicPlaylistItem().setDownloaded(true));
        }
    };

    /**
     * Any running primary timer is cancelled before it is replaced, so only one counts down. The
     * new timer starts running even if playback is paused at that moment.
     */
    private void startPrimaryTimer(int dur, int tick,
                                   CountDownTimer.CountDownListener callback) {
        if (primaryTimer != null) {
            primaryTimer.cancel();
            primaryTimer = null;
            primaryTimer = new CountDownTimer();
        } else {
            primaryTimer = new CountDownTimer();
        }
        primaryTimer.setMillisInFuture(dur);
        primaryTimer.setCountdownInterval(tick);
        primaryTimer.setListener(callback);
        primaryTimer.start();
    }

    /**
     * Same replacement rule as startPrimaryTimer, applied to the secondary timer.
     */
    private void startSecondaryTimer(int dur, int tick,
                                     CountDownTimer.CountDownListener callback) {
        if (secondaryTimer != null) {
            secondaryTimer.cancel();
            secondaryTimer = null;
            secondaryTimer = new CountDownTimer();
        } else {
            secondaryTimer = new CountDownTimer();
        }
        secondaryTimer.setMillisInFuture(dur);
        secondaryTimer.setCountdownInterval(tick);
        secondaryTimer.setListener(callback);
        secondaryTimer.start();
    }

    /**
     * Delivered on the main thread. Events without a value are ignored. A progress of 600000
     * restarts the primary timer at 600500 ms.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ProgressState event) {
        if (event.isValueSet()) {
            startPrimaryTimer(event.getProgress() + 500, tickInterval, primaryCallback);
        }
    }

    /**
     * Hands bbase's mediation bridge a callback whose isEnabled reports the given flag and whose
     * isSupported is always true. The flag is true on pause, stop and destroy, and false on start.
     */
    private void setAudioGuard(final boolean on) {
        bbase.getMediationBridge().setCallback(new HadesCallback() {
            @Override
            public boolean isEnabled() {
                return on;
            }

            @Override
            public boolean isSupported() {
                return true;
            }
        });
    }

    /**
     * Called from the main player's onPrepared. It uses the local mp3 if present, otherwise the
     * remote url directly without the proxy. If setting the remote source fails, the main player
     * starts with no timers.
     */
    private void prepareNextPlayer() {
        if (music == null || TextUtils.isEmpty(music.getTitle())) {
            return;
        }
        if (DownloadFiles.hasMp3(music)) {
            try {
                nextPlayer.setDataSource(DownloadFiles.getFilePath(music.getTitle(), ".mp3"));
                nextPlayer.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                nextPlayer.setDataSource(music.getMusic_url());
                nextPlayer.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
                startMainPlayer();
            }
        }
    }

    /**
     * Starts the main player looping. When the measuring player fails, it plays without timers.
     */
    private void startMainPlayer() {
        // The player may have been released by the time this prepare or error callback arrives.
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.setVolume(volume, volume);
        // Looping keeps the track repeating until the primary timer or a pause stops it.
        mediaPlayer.setLooping(true);
        mediaPlayer.start();
        if (SoundPlayer.autoPlay) {
            SoundPlayer.getInstance().restart();
        }
    }

    /**
     * Fetches the AudioManager again if it is missing, then asks for permanent focus with the same
     * listener used in onCreate.
     */
    private void requestAudioFocus() {
        if (audioManager == null) {
            audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        }
        if (audioManager != null) {
            audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    /**
     * On a phone-state broadcast it registers phoneStateListener for call-state changes. Each such
     * broadcast registers the same listener again. Close-system-dialogs broadcasts also arrive
     * here but match nothing.
     */
    class PhoneStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (PHONE_STATE_ACTION.equals(action)) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                }
            }
        }
    }

    /**
     * Only the ringing state pauses; answering or ending a call triggers nothing here.
     */
    final PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:// 来电 （响铃的时候）
                    pause();
                    break;
            }
        }
    };

    /**
     * Returned from onBind. The stored volume changes only while a main player exists, so a call
     * made before playback has no lasting effect.
     */
    public class VolumeBinder extends Binder{
        public void setPlaybackVolume(float vol) {
            Log.v("dev2", "============setPeopleVolume volume = " + vol);
            if (mediaPlayer != null) {
                volume = vol;
                mediaPlayer.setVolume(vol, vol);
            }
        }
    }

    /**
     * Pauses when audio output is about to become noisy, for example when headphones are
     * unplugged.
     */
    private BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
                pause();
            }
        }
    };

}
