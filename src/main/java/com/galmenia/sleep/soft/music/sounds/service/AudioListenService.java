/*
 * Runs looped background music as a service. A start intent picks a track and plays it from a
 * downloaded file, fetching the file first if needed. Two countdown timers bound the session while
 * a one-second tick posts state events over EventBus. Pause intents, incoming calls, noisy audio
 * output, Bluetooth disconnection and focus loss all route into one pause path, which saves the
 * position and freezes the primary timer. The paused flag marks pauses made by the pause intent or
 * by the timer ending, so that regaining audio focus resumes only after other interruptions.
 * onDestroy tears down the timers, downloader, player and receivers.
 */
package com.galmenia.sleep.soft.music.sounds.service;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.compat.service.v2.CompatServiceV2;
import com.daltedex.business.bbase;
import com.daltedex.business.func.hades.HadesCallback;
import com.daltedex.business.utils.PreferenceStore;
import com.galmenia.sleep.soft.music.sounds.models.MusicTrackItem;
import com.galmenia.sleep.soft.music.sounds.models.ProgressState;
import com.galmenia.sleep.soft.music.sounds.models.ToggleSettings;
import com.galmenia.sleep.soft.music.sounds.bean.MusicsBean;
import com.galmenia.sleep.soft.music.sounds.download.Downloader;
import com.galmenia.sleep.soft.music.sounds.manager.downloadmanager.DownloadFiles;
import com.galmenia.sleep.soft.music.sounds.utils.ProductUtils;
import com.galmenia.sleep.soft.music.sounds.utils.PlayerStore;
import com.galmenia.sleep.soft.music.sounds.utils.CountDownTimer;
import com.galmenia.sleep.soft.music.sounds.utils.PlayerServiceController;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AudioListenService extends CompatServiceV2 {

    /**
     * Player position where the current stretch started; reported pause positions are measured
     * from it.
     */
    private int startPosition = 0;
    /**
     * Position saved by the last pause that found the player playing; a resume seeks here.
     */
    private int pausePosition = 0;
    /**
     * Default session length in milliseconds (2,700,000 ms is 45 minutes); 500 ms is added
     * whenever it starts a timer.
     */
    private int playDuration = 2700000;
    /**
     * Used as the countdown interval of both timers, so each ticks once per 1000 ms.
     */
    private int fadeDuration = 1000;
    /**
     * Set by the pause intent and by the primary timer finishing; while it is true, regaining
     * audio focus does not resume. startPlayback clears it.
     */
    private boolean paused = false;
    /**
     * Session length from the start intent; 0 or less makes the primary timer use playDuration
     * instead.
     */
    private int initDuration = 0;
    private MediaPlayer mediaPlayer;
    private Downloader downloader;
    private PhoneStateReceiver phoneStateReceiver;
    private AudioManager audioManager;
    private CountDownTimer primaryTimer;
    private CountDownTimer secondaryTimer;
    private Handler tickHandler;
    private Handler mainHandler;
    private MusicsBean currentMusic;
    private AudioFocusListener audioFocusListener;
    public static final String PHONE_STATE_ACTION = "android.intent.action.PHONE_STATE";
    /**
     * PhoneStateReceiver attaches this listener; a ringing call pauses playback, and returning to
     * idle does not resume it.
     */
    final PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    pauseOnInterruption();
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    break;
            }
        }
    };
    // Reports the playback state once per second while playing
    private Runnable tickRunnable = new Runnable() {

        public void run() {
            // True only once a primary timer with a positive length has run down to zero; a null
            // timer gives false.
            boolean endTime = (primaryTimer != null && primaryTimer.getMillisInFuture() > 0L && primaryTimer
                    .getMillisRemaining() == 0);
            if (mediaPlayer == null) {
                PlayerStore.getInstance().setAutoPlay(false);
                EventBus.getDefault().post(new MusicTrackItem().setFadeIn(true));
            } else if (mediaPlayer.isPlaying() && isMusicActive()) {
                PlayerStore.getInstance().setAutoPlay(true);
                if (!endTime) {
                    EventBus.getDefault().post(new MusicTrackItem().setLoop(true));
                } else {
                    EventBus.getDefault().post(new MusicTrackItem().setShuffle(true));
                }
            } else {
                PlayerStore.getInstance().setAutoPlay(false);
                if (primaryTimer != null && primaryTimer.isPaused()) {
                    // A frozen primary timer means a pause, so the event carries its total and
                    // remaining milliseconds.
                    EventBus.getDefault().post(new MusicTrackItem().setFadeOut(true).setStartTime(primaryTimer.getMillisInFuture()).setEndTime(primaryTimer.getMillisRemaining()));
                } else if (endTime) {
                    // On expiry the finished flag lets the notification receiver replay the stored
                    // track, and the return ends this loop because it skips the re-post.
                    PreferenceStore.getInstance().putBoolean("sound_play_finished", true);
                    EventBus.getDefault().post(new MusicTrackItem().setDownloaded(true).setRepeatCount(currentMusic.getId()).setVolume(1).setMusic(currentMusic));
                    return;
                } else if (primaryTimer == null) {
                    EventBus.getDefault().post(new MusicTrackItem().setFadeIn(true));
                } else {
                    EventBus.getDefault().post(new MusicTrackItem().setAutoPlay(true));
                }
            }
            // Every other branch re-posts, so the tick continues until expiry or until
            // removeCallbacks.
            tickHandler.postDelayed(this, 1000L);
        }
    };
    /**
     * startPlayback attaches this to secondaryTimer; each tick posts an offline-flagged item, and
     * finishing does nothing.
     */
    private CountDownTimer.CountDownListener primaryTimerListener = new CountDownTimer.CountDownListener() {
        public void onStart() {
        }

        public void onFinish() {
        }

        public void onTick(long millisUntilFinished) {
            EventBus.getDefault().post(new MusicTrackItem().setOffline(true));
        }
    };
    /**
     * Attached to primaryTimer. Its finish ends the session by setting paused, pausing through the
     * shared path and posting a downloaded-flagged item. Each tick posts the primary timer's total
     * and remaining time with the track.
     */
    private CountDownTimer.CountDownListener secondaryTimerListener = new CountDownTimer.CountDownListener() {
        public void onStart() {

        }

        public void onFinish() {
            paused = true;
            pauseOnInterruption();
            EventBus.getDefault().post(new MusicTrackItem().setDownloaded(true));
        }

        public void onTick(long millisUntilFinished) {
            EventBus.getDefault().post(new MusicTrackItem()
                    .setStartTime(primaryTimer.getMillisInFuture())
                    .setEndTime(primaryTimer.getMillisRemaining())
                    .setHidden(true)
                    .setMusic(currentMusic));
        }

    };

    private BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
                pauseOnInterruption();
            }
        }
    };

    private BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A missing state extra defaults to disconnected, so such a broadcast also pauses.
            if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(action) && intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, BluetoothAdapter.STATE_DISCONNECTED) == BluetoothAdapter.STATE_DISCONNECTED) {
                pauseOnInterruption();
            }
        }
    };

    /**
     * Registering with EventBus here enables onEvent. Both handlers bind to the thread running
     * onCreate, so ticks and download completions run on that thread.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
        PlayerStore.getInstance().setShuffle(true);
        EventBus.getDefault().post(new ToggleSettings().setEnabled(true));
        audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        audioFocusListener = new AudioListenService.AudioFocusListener();
        phoneStateReceiver = new PhoneStateReceiver();
        mainHandler = new Handler();
        tickHandler = new Handler();
        IntentFilter filter = new IntentFilter();
        // Phone state broadcasts only attach the call listener; close-system-dialogs is
        // registered, but PhoneStateReceiver ignores it.
        filter.addAction(PHONE_STATE_ACTION);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(phoneStateReceiver, filter);
        PlayerServiceController.getInstance(this).activatePlayer();

        IntentFilter bluetoothFilter = new IntentFilter();
        bluetoothFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        registerReceiver(bluetoothReceiver, bluetoothFilter);

        IntentFilter noisyFilter = new IntentFilter();
        noisyFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        registerReceiver(noisyReceiver, noisyFilter);
    }

    @Override
    public void onGetIntent(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                super.onGetIntent(intent);
                return;
            }
            // Focus is requested before a track is chosen, and the old track is kept in playing so
            // a change of id can be detected.
            if (action.equals("BGM_START")) {
                requestAudioFocus();
                String type = intent.getStringExtra("SERVICE_PLAY_TYPE");
                initDuration = intent.getIntExtra("SERVICE_INIT_DURATION", 0);
                MusicsBean playing = currentMusic;
                // An empty or unknown type keeps the current track; if that is null, nothing
                // starts.
                if (!TextUtils.isEmpty(type)) {
                    if (type.equals("NORMAL_PLAY")) {
                        currentMusic = PlayerStore.getInstance().getCurrentMusic();
                    } else if (type.equals("WAKE_UP_PLAY")) {
                        currentMusic = PlayerStore.getInstance().pickWakeUpMusic();
                    } else if (type.equals("SLEEP_PLAY")) {
                        currentMusic = PlayerStore.getInstance().randomNaturalMusic();
                    } else if (type.equals("DIALOG_PLAY")) {
                        currentMusic = PlayerStore.getInstance().pickNaturalMusic();
                    }
                }
                if (currentMusic != null) {
                    PlayerStore.getInstance().setCurrentMusic(currentMusic);
                    // NORMAL_PLAY, or a pick of another track, tears down the player and timers.
                    // Otherwise the existing player resumes.
                    startPlayback("NORMAL_PLAY".equals(type) || (playing != null && playing.getId() != currentMusic.getId()));
                }
            } else if (action.equals("BGM_PAUSE")) {
                // The removal flag passes through; primaryTimer is paused here as well, after
                // pausePlayback.
                boolean removeNotification = intent.getBooleanExtra("NOTIFICATION_REMOVE", false);
                paused = true;
                pausePlayback(removeNotification);
                if (primaryTimer != null) primaryTimer.pause();
            }
        }
        // Both handled and unknown actions reach the superclass here; an empty action reached it
        // above and returned.
        super.onGetIntent(intent);
    }

    @Override
    public void onDestroy() {
        setPlaybackLock(true);
        PlayerStore.getInstance().setAutoPlay(false);
        PlayerStore.getInstance().setShuffle(false);

        // Stopping the downloader here means its completion is not delivered later; that
        // completion also returns early when the player is null.
        if (downloader != null) {
            downloader.stop();
            downloader = null;
        }

        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (primaryTimer != null) {
            primaryTimer.cancel();
            primaryTimer = null;
        }

        if (secondaryTimer != null) {
            secondaryTimer.cancel();
            secondaryTimer = null;
        }
        tickHandler.removeCallbacks(tickRunnable);
        EventBus.getDefault().unregister(this);
        if (phoneStateReceiver != null) unregisterReceiver(phoneStateReceiver);
        TelephonyManager phoneManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (phoneManager != null) phoneManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        audioManager.abandonAudioFocus(audioFocusListener);
        PlayerServiceController.getInstance(this).deactivatePlayer();
        if (bluetoothReceiver != null) unregisterReceiver(bluetoothReceiver);
        if (noisyReceiver != null) unregisterReceiver(noisyReceiver);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Saves the position and freezes the primary timer; with removeNotification true, the
     * updatePlayerVisibility(false) call is skipped.
     */
    public void pausePlayback(boolean removeNotification) {
        setPlaybackLock(true);
        PreferenceStore.getInstance().putBoolean("IS_BGM_PLAYING", false);
        if (!removeNotification) PlayerServiceController.getInstance(this).updatePlayerVisibility(false);
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            pausePosition = mediaPlayer.getCurrentPosition();
            // Position measured from the last resume and floored at 0; for example start 90,000
            // and pause 120,000 reports 30,000.
            EventBus.getDefault().post(new MusicTrackItem().setPinned(true).setMusic(currentMusic).setPosition(pausePosition - startPosition > 0 ? pausePosition - startPosition : 0));
            mediaPlayer.pause();
        }
        if (primaryTimer != null) primaryTimer.pause();
    }

    /**
     * Used for calls, noisy output, Bluetooth disconnect, transient focus loss and timer finish.
     * It does not set paused itself, so only the timer path blocks a resume on focus gain.
     */
    public void pauseOnInterruption() {
        pausePlayback(false);
    }

    /**
     * In this class it is called only from the download failure path, after the player has already
     * been released.
     */
    public void stopPlayback() {
        setPlaybackLock(true);
        PreferenceStore.getInstance().putBoolean("IS_BGM_PLAYING", false);
        PlayerServiceController.getInstance(this).updatePlayerVisibility(false);
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (IllegalStateException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    /**
     * With initialPlay true, the tick, download, timers and player are all rebuilt; with false, an
     * existing player resumes from pausePosition without re-preparing.
     */
    private void startPlayback(boolean initialPlay) {
        if (currentMusic == null) {
            return;
        }
        // Tracks that fail the playability check are skipped before any flag or view changes.
        if (!ProductUtils.isPlayable(currentMusic)) {
            return;
        }

        setPlaybackLock(false);
        paused = false;
        PlayerServiceController.getInstance(AudioListenService.this).updatePlayerVisibility(true);
        PreferenceStore.getInstance().putBoolean("IS_BGM_PLAYING", true);
        if (initialPlay) {
            tickHandler.removeCallbacks(tickRunnable);

            if (downloader != null) {
                downloader.stop();
                downloader = null;
            }

            if (secondaryTimer != null) {
                secondaryTimer.cancel();
                secondaryTimer = null;
            }

            if (primaryTimer != null) {
                primaryTimer.cancel();
                primaryTimer = null;
            }
        }

        // Without a player, both modes fall through to build and prepare one, so a resume after
        // release starts fresh timers.
        if (mediaPlayer == null) {
            EventBus.getDefault().post(new MusicTrackItem().setFadeIn(true));
            mediaPlayer = new MediaPlayer();
        } else {
            if (!initialPlay) {
                if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                    startPosition = pausePosition;
                    mediaPlayer.seekTo(pausePosition);
                    mediaPlayer.start();
                    ProductUtils.fadeVolume(mediaPlayer, 0.0F, 1.0F, null);
                }
                // Setting volume to 1 also undoes the 0.1 duck from a transient focus loss, even
                // when the player was already playing.
                mediaPlayer.setVolume(1, 1);
                if (primaryTimer != null) {
                    primaryTimer.resume();
                }
                return;
            } else {
                // Switching tracks restarts relative positions at 0.
                startPosition = 0;
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
                EventBus.getDefault().post(new MusicTrackItem().setFadeIn(true));
                mediaPlayer = new MediaPlayer();
            }
        }

        // Timers start only once preparation succeeds; for example initDuration 600,000 gives a
        // primary timer of 600,500 ms, while the secondary timer runs 2,700,500 ms.
        mediaPlayer.setOnPreparedListener(mp -> {
            tickHandler.postDelayed(tickRunnable, 1000L);
            startSecondaryTimer(playDuration + 500, fadeDuration, primaryTimerListener);
            if (initDuration > 0) {
                startPrimaryTimer(initDuration + 500, fadeDuration, secondaryTimerListener);
            } else {
                startPrimaryTimer(playDuration + 500, fadeDuration, secondaryTimerListener);
            }
            // Looping keeps the track playing until the primary timer's finish pauses it.
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
            ProductUtils.fadeVolume(mediaPlayer, 0.0F, 1.0F, null);
        });

        if (currentMusic == null) {
            return;
        }
        // The cached file path is derived from the track title.
        File file = DownloadFiles.getMp3File(currentMusic.getTitle());
        final String path = file.getPath();
        if (file.exists()) {
            try {
                mediaPlayer.setDataSource(file.getPath());
                mediaPlayer.setVolume(1, 1);
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                // A cached file that cannot be prepared is deleted and fetched again to the same
                // path.
                file.delete();
                downloadAndPlay(path);
            }
        } else {
            downloadAndPlay(path);
        }
    }

    private void downloadAndPlay(final String path) {
        // Captures the player this download is for; the completion compares against it.
        final MediaPlayer player = mediaPlayer;
        // The completion is handed to mainHandler so that the player is only touched on the
        // service thread.
        downloader = Downloader.start2(currentMusic.getMusic_url(), path, "127.0.0.1", new Downloader.CompleteListener() {
            @Override
            public void onComplete(String result) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The player may have been stopped, replaced or the service destroyed
                        // while downloading.
                        if (mediaPlayer == null || mediaPlayer != player) {
                            return;
                        }
                        try {
                            mediaPlayer.setDataSource(result);
                            mediaPlayer.setVolume(1, 1);
                            mediaPlayer.prepareAsync();
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                            // The player is released and nulled here, so stopPlayback only clears
                            // the flags and updates the player view.
                            mediaPlayer.release();
                            mediaPlayer = null;
                            stopPlayback();
                        }
                    }
                });
            }
        });
    }

    private boolean isMusicActive() {
        // Queries system-wide audio state, so the result reflects any music stream and not just
        // this player.
        AudioManager audioManager = (AudioManager) bbase.getContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) return false;
        return audioManager.isMusicActive();
    }

    /**
     * Replaces any running primary timer with a new one that uses the passed listener.
     */
    private void startPrimaryTimer(int progress, int fadeLength, CountDownTimer.CountDownListener countDownListener) {
        if (primaryTimer != null) {
            primaryTimer.cancel();
            primaryTimer = null;
            primaryTimer = new CountDownTimer();
        } else {
            primaryTimer = new CountDownTimer();
        }

        primaryTimer.setMillisInFuture(progress);
        primaryTimer.setCountdownInterval(fadeLength);
        primaryTimer.setListener(countDownListener);
        primaryTimer.start();
    }

    /**
     * Same replacement as startPrimaryTimer, applied to the secondary timer.
     */
    private void startSecondaryTimer(int progress, int fadeLength, CountDownTimer.CountDownListener progressListener) {
        if (secondaryTimer != null) {
            secondaryTimer.cancel();
            secondaryTimer = null;
            secondaryTimer = new CountDownTimer();
        } else {
            secondaryTimer = new CountDownTimer();
        }

        secondaryTimer.setMillisInFuture(progress);
        secondaryTimer.setCountdownInterval(fadeLength);
        secondaryTimer.setListener(progressListener);
        secondaryTimer.start();
    }

    /**
     * Runs on the main thread; when a value is set, only the primary timer restarts, with progress
     * plus 500 ms, and the secondary timer keeps running.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ProgressState event) {
        if (event.isValueSet()) startPrimaryTimer(event.getProgress() + 500, fadeDuration, secondaryTimerListener);
    }

    /**
     * Installs a callback whose isEnabled returns the given flag: true on pause, stop and destroy,
     * false when playback starts.
     */
    private void setPlaybackLock(final boolean on) {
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
     * The manager is looked up again if it is missing; focus is requested for the music stream as
     * a full gain.
     */
    private void requestAudioFocus() {
        if (audioManager == null) {
            audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        }

        if (audioManager != null) {
            audioManager.requestAudioFocus(audioFocusListener,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    class PhoneStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every phone state broadcast re-attaches the call-state listener; the tracked state
            // changes are reported to phoneStateListener.
            if (AudioListenService.PHONE_STATE_ACTION.equals(intent.getAction())) {
                TelephonyManager phoneManager = (TelephonyManager) context.getSystemService(TELEPHONY_SERVICE);
                if (phoneManager != null) {
                    phoneManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                }
            }
        }
    }

    private class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {
            Log.d("AudioListenService", "focusChange = " + focusChange);
            // A transient loss pauses without setting paused, so the later gain resumes playback.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                pauseOnInterruption();

            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                // A permanent loss pauses with removeNotification true, which skips the player
                // view update.
                pausePlayback(true);

            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                // Ducks to 10 percent; the volume returns to 1 when a focus gain resumes.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.setVolume(0.1F, 0.1F);
                }

            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                // A gain does not resume after the pause intent or a timer finish, since both set
                // paused.
                if (paused) return;
                startPlayback(false);
            }
        }
    }
}
