/*
 * Plays a mix of looping sound tracks at once, each on one of eight reusable MediaPlayers, and
 * stops them on an incoming call, a transient loss of audio focus, a Bluetooth disconnect or audio
 * becoming noisy. A BGM_START intent reads the track list from PlayerStore, builds a TrackPlayTask
 * for each track bound to the player at the same index, and hands it to PlayerController. A sleep
 * CountDownTimer and a one-second polling Runnable report progress as SoundMixItem events on
 * EventBus. ItemCount events add, remove, re-volume, pause or resume single tracks. trackTasks and
 * usedIds are cleared together whenever the mix stops or restarts, so they stay in step.
 */
package com.galmenia.sleep.soft.music.sounds.service;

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
import com.daltedex.business.func.hades.HadesConfig;
import com.daltedex.business.utils.PreferenceStore;
import com.galmenia.sleep.soft.music.sounds.bean.MusicPlayState;
import com.galmenia.sleep.soft.music.sounds.models.ItemCount;
import com.galmenia.sleep.soft.music.sounds.models.ProgressState;
import com.galmenia.sleep.soft.music.sounds.models.SoundMixItem;
import com.galmenia.sleep.soft.music.sounds.models.ToggleSettings;
import com.galmenia.sleep.soft.music.sounds.executor.PlayerController;
import com.galmenia.sleep.soft.music.sounds.utils.CountDownTimer;
import com.galmenia.sleep.soft.music.sounds.utils.PlayerServiceController;
import com.galmenia.sleep.soft.music.sounds.utils.PlayerStore;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SoundMixListenService extends CompatServiceV2 {

    /**
     * Matched by PhoneStateReceiver; the receiver is registered for this action in onCreate.
     */
    public static final String PHONE_STATE_ACTION = "android.intent.action.PHONE_STATE";

    private AudioManager audioManager;
    private AudioFocusListener audioFocusListener;
    private CountDownTimer sleepTimer;


    private PhoneStateReceiver phoneReceiver;
    private Handler mainHandler;
    private Handler progressHandler;
    private ExecutorService executor;
    private Runnable pendingTask;

    /**
     * Tracks of the current mix, read from PlayerStore on each BGM_START; track i is played on
     * trackPlayers.get(i), so the list must hold at most eight items.
     */
    private List<MusicPlayState> mixTracks;
    /**
     * The eight players are added to trackPlayers in onCreate in this order, so a player's list
     * index is its slot number; they are reset between mixes and released only in onDestroy.
     */
    private MediaPlayer trackPlayer0 = new MediaPlayer();
    private MediaPlayer trackPlayer1 = new MediaPlayer();
    private MediaPlayer trackPlayer2 = new MediaPlayer();
    private MediaPlayer trackPlayer3 = new MediaPlayer();
    private MediaPlayer trackPlayer4 = new MediaPlayer();
    private MediaPlayer trackPlayer5 = new MediaPlayer();
    private MediaPlayer trackPlayer6 = new MediaPlayer();
    private MediaPlayer trackPlayer7 = new MediaPlayer();

    private int unusedCounter = 0;
    private int unusedCounter2 = 0;

    /**
     * Default sleep time in ms (2700000 ms = 45 minutes); replaced by each ProgressState event
     * that carries a value.
     */
    private int sleepDuration = 2700000;
    /**
     * Passed to CountDownTimer as its countdown interval, so onTick fires about every 1000 ms.
     */
    private int fadeDuration = 1000;

    /**
     * Set by an explicit pause and by the timer finishing, so a later AUDIOFOCUS_GAIN does not
     * restart the mix; cleared by startMix.
     */
    private boolean paused = false;

    /**
     * Taken from SERVICE_INIT_DURATION; when positive it replaces sleepDuration for the next fresh
     * timer.
     */
    private int initDuration = 0;
    private List<MediaPlayer> trackPlayers = new ArrayList<>();
    /**
     * Tasks currently handed to PlayerController, looked up by track id in the ItemCount handler.
     */
    private List<TrackPlayTask> trackTasks = new CopyOnWriteArrayList<>();
    /**
     * Slot numbers of trackPlayers that are in use, checked by findFreeId.
     */
    private List<Integer> usedIds = new ArrayList<>();

    //电话监听
    final PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    stopMix();
                    break;
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered before any state is set up, so subscriber methods can receive events from
        // here on; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        PlayerStore.getInstance().setShuffle(true);
        EventBus.getDefault().post(new ToggleSettings().setEnabled(true));
        PlayerServiceController.getInstance(this).activateSoundMix();
        audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        executor = Executors.newFixedThreadPool(8);
        trackPlayers.add(trackPlayer0);
        trackPlayers.add(trackPlayer1);
        trackPlayers.add(trackPlayer2);
        trackPlayers.add(trackPlayer3);
        trackPlayers.add(trackPlayer4);
        trackPlayers.add(trackPlayer5);
        trackPlayers.add(trackPlayer6);
        trackPlayers.add(trackPlayer7);

        audioFocusListener = new AudioFocusListener();
        //电话监听初始化
        phoneReceiver = new PhoneStateReceiver();

        mainHandler = new Handler();
        progressHandler = new Handler();

        // CLOSE_SYSTEM_DIALOGS is also delivered to PhoneStateReceiver, which acts only on
        // PHONE_STATE.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(PHONE_STATE_ACTION);
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(phoneReceiver, intentFilter);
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

            if ("BGM_START".equals(action)) {
                // Focus is requested before the track list is read; a later AUDIOFOCUS_GAIN
                // restarts the mix through startMix(false) unless paused is set.
                requestAudioFocus();
                String value = intent.getStringExtra("SERVICE_PLAY_TYPE");
                initDuration = intent.getIntExtra("SERVICE_INIT_DURATION", 0);
                mixTracks = PlayerStore.getInstance().getCourseItems();
                if (mixTracks != null) {
                    // "NORMAL_PLAY" starts a fresh timer; any other or a missing value keeps and
                    // resumes the current one.
                    startMix("NORMAL_PLAY".equals(value));
                }
            } else if ("BGM_PAUSE".equals(action)) {
                // When true, stopMix leaves the sound-mix visibility update out.
                boolean removeNotification = intent.getBooleanExtra("NOTIFICATION_REMOVE", false);
                paused = true;
                stopMix(removeNotification);
                if (sleepTimer != null) {
                    sleepTimer.pause();
                }
            }
        }
        super.onGetIntent(intent);
    }

    @Override
    public void onDestroy() {
        // Teardown cancels the timer and polling first, then removes the tasks from
        // PlayerController before releasing the players they point to.
        setKeepAwake(true);
        PlayerStore.getInstance().setAutoPlay(false);
        PlayerStore.getInstance().setShuffle(false);
        if (sleepTimer != null) {
            sleepTimer.cancel();
            sleepTimer = null;
        }
        progressHandler.removeCallbacks(progressUpdater);
        EventBus.getDefault().unregister(this);
        // Undoes both registrations: the receiver, and the call-state listener that the receiver
        // may have attached.
        if (phoneReceiver != null) {
            unregisterReceiver(phoneReceiver);
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                tm.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
        }
        for (TrackPlayTask task : trackTasks) {
            PlayerController.getInstance().remove(task);
        }
        trackTasks.clear();
        for (MediaPlayer trackPlayer : trackPlayers) {
            trackPlayer.release();
        }
        audioManager.abandonAudioFocus(audioFocusListener);
        PlayerServiceController.getInstance(this).deactivateSoundMix();
        if (bluetoothReceiver != null) {
            unregisterReceiver(bluetoothReceiver);
        }
        if (noisyReceiver != null) {
            unregisterReceiver(noisyReceiver);
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Stops every track but only pauses the timer, so a later startMix(false) continues the
     * remaining time. Players are reset, not released, so the next start can reuse them.
     * IS_SOUNDMIX_PLAYING=false is what progressUpdater reads as "not playing".
     */
    public void stopMix(boolean removeNotification) {
        setKeepAwake(true);
        PreferenceStore.getInstance().putBoolean("IS_SOUNDMIX_PLAYING", false);
        if (!removeNotification) {
            PlayerServiceController.getInstance(this).updateSoundMixVisibility(false);
        }
        PlayerController.getInstance().clear();
        for (TrackPlayTask task : trackTasks) {
            PlayerController.getInstance().remove(task);
        }
        trackTasks.clear();
        usedIds.clear();
        for (MediaPlayer trackPlayer : trackPlayers) {
            trackPlayer.reset();
        }
        if (sleepTimer != null) {
            sleepTimer.pause();
        }
    }

    /**
     * Used by the call listener, focus loss, Bluetooth disconnect, noisy audio and the timer
     * finishing; it always updates visibility.
     */
    public void stopMix() {
        stopMix(false);
    }

    /**
     * With sr true the old timer and polling are dropped and a new timer starts after the tasks
     * are queued. With sr false the existing timer is kept and resumed. Example: initDuration
     * 600000 gives a 600500 ms timer; initDuration 0 with the default gives 2700500 ms.
     */
    private void startMix(boolean sr) {
        if (mixTracks == null || mixTracks.size() == 0) {
            return;
        }
        setKeepAwake(false);
        paused = false;
        PlayerServiceController.getInstance(this).updateSoundMixVisibility(true);
        PreferenceStore.getInstance().putBoolean("IS_SOUNDMIX_PLAYING", true);
        if (sr) {
            progressHandler.removeCallbacks(progressUpdater);
            if (sleepTimer != null) {
                sleepTimer.cancel();
                sleepTimer = null;
            }
        }
        PlayerController.getInstance().clear();
        trackTasks.clear();
        usedIds.clear();
        for (MediaPlayer trackPlayer : trackPlayers) {
            trackPlayer.reset();
        }
        // Track i gets player i and slot i, so afterwards usedIds holds 0..n-1 for n tracks.
        for (int i = 0; i < mixTracks.size(); i++) {
            usedIds.add(i);
            Log.i("useid", i + "");
            TrackPlayTask task = new TrackPlayTask(mixTracks.get(i), trackPlayers.get(i), mixTracks.get(i).getMusic().getId());
            trackTasks.add(task);
            PlayerController.getInstance().add(task);
        }
        progressHandler.removeCallbacks(progressUpdater);
        // The first poll runs one second after the start; the earlier removeCallbacks keeps only
        // one poll chain queued.
        progressHandler.postDelayed(progressUpdater, 1000);
        if (sr) {
            if (initDuration > 0) {
                startTimer(initDuration + 500, fadeDuration, timerCallback);
            } else {
                startTimer(sleepDuration + 500, fadeDuration, timerCallback);
            }
        }
        // Runs in both cases; for a fresh timer it follows start().
        if (sleepTimer != null) {
            sleepTimer.resume();
        }
    }

    /**
     * Polls every second and posts one SoundMixItem describing the state. finished is true only
     * when the timer has a positive total and zero remaining. When playing (flag unset counts as
     * true, and AudioManager reports music active), a loop or shuffle item is posted. Otherwise it
     * posts, in order of checks: a fade-out item with total and remaining for a paused timer, a
     * finished item, a fade-in item when there is no timer, or an auto-play item.
     */
    private Runnable progressUpdater = new Runnable() {

        @Override
        public void run() {
            boolean finished = sleepTimer != null && sleepTimer.getMillisInFuture() > 0 && sleepTimer.getMillisRemaining() == 0;
            // isMusicActive reports any active music stream, not only this service's players.
            if (PreferenceStore.getInstance().getBoolean("IS_SOUNDMIX_PLAYING", true) && isMusicPlaying()) {
                PlayerStore.getInstance().setFinished(true);
                if (!finished) {
                    EventBus.getDefault().post(new SoundMixItem()
                            .setLoop(true));
                } else {
                    EventBus.getDefault().post(new SoundMixItem()
                            .setShuffle(true));
                }
            } else {
                PlayerStore.getInstance().setFinished(false);
                if (sleepTimer != null && sleepTimer.isPaused()) {
                    SoundMixItem item = new SoundMixItem();
                    item.setFadeOut(true);
                    item.setStartTime(sleepTimer.getMillisInFuture());
                    item.setEndTime(sleepTimer.getMillisRemaining());
                    EventBus.getDefault().post(item);
                } else if (finished) {
                    // This branch alone ends the poll chain; every other path reposts at the
                    // bottom.
                    PreferenceStore.getInstance().putBoolean("sound_mix_play_finished", true);
                    if (PlayerStore.getInstance().getSoundMix() != null) {
                        EventBus.getDefault().post(new SoundMixItem().setDownloaded(true).setRepeatCount(PlayerStore.getInstance().getSoundMix().getId()).setVolume(3).setMix(PlayerStore.getInstance().getSoundMix()));
                    }
                    // the timer has run out, so stop polling
                    return;
                } else if (sleepTimer == null) {
                    EventBus.getDefault().post(new SoundMixItem().setFadeIn(true));
                } else {
                    EventBus.getDefault().post(new SoundMixItem().setAutoPlay(true));
                }
            }
            progressHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Uses the context from bbase rather than the service; returns false when no AudioManager is
     * available.
     */
    private boolean isMusicPlaying() {
        AudioManager manager = (AudioManager) bbase.getContext().getSystemService(Context.AUDIO_SERVICE);
        if (manager == null) {
            return false;
        }
        return manager.isMusicActive();
    }

    /**
     * onFinish sets paused before stopping, so regaining focus afterwards does not restart the
     * mix.
     */
    private CountDownTimer.CountDownListener timerCallback = new CountDownTimer.CountDownListener() {
        @Override
        public void onStart() {
        }

        @Override
        public void onFinish() {
            paused = true;
            stopMix();
            EventBus.getDefault().post(new SoundMixItem().setDownloaded(true));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Reads totals from the sleepTimer field rather than the callback argument.
            EventBus.getDefault().post(new SoundMixItem().setStartTime(sleepTimer.getMillisInFuture()).setEndTime(sleepTimer.getMillisRemaining()).setHidden(true).setMix(PlayerStore.getInstance().getSoundMix()));
        }
    };

    /**
     * Cancels any running timer before creating a new one, so only one timer counts down; duration
     * and interval are in ms.
     */
    private void startTimer(int duration, int interval, CountDownTimer.CountDownListener callback) {
        if (sleepTimer != null) {
            sleepTimer.cancel();
            sleepTimer = null;
            sleepTimer = new CountDownTimer();
        } else {
            sleepTimer = new CountDownTimer();
        }
        sleepTimer.setMillisInFuture(duration);
        sleepTimer.setCountdownInterval(interval);
        sleepTimer.setListener(callback);
        sleepTimer.start();
    }

    /**
     * Restarts the timer whether or not the mix is playing. sleepDuration is stored without the
     * 500 ms padding, so a later fresh start pads it again. Example: progress 1800000 gives a
     * 1800500 ms timer and sleepDuration 1800000.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ProgressState event) {
        if (event.isValueSet()) {
            startTimer(event.getProgress() + 500, fadeDuration, timerCallback);
            sleepDuration = event.getProgress();
        }
    }

    /**
     * getCount selects the operation: 0 adds a track, 1 removes, 2 sets volume, 3 pauses, 4
     * resumes; any other value is ignored. Tracks are matched by music id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ItemCount event) {
        switch (event.getCount()) {

            case 1:
                // Every match is stopped and its slot freed, but removeIndex keeps only the last
                // match, so with duplicate ids only that one leaves trackTasks. Removing after the
                // loop keeps indices from shifting mid-scan.
                int removeIndex = -1;
                for (int i = 0; i < trackTasks.size(); ++i) {
                    if (event.getItem().getMusic().getId() == trackTasks.get(i).getTrackId()) {
                        PlayerController.getInstance().remove(trackTasks.get(i));
                        // Frees the index of the task's player; Integer.valueOf makes this remove
                        // that value, not the element at that position.
                        usedIds.remove(Integer.valueOf(trackPlayers.indexOf(trackTasks.get(i).getPlayer())));
                        trackTasks.get(i).getPlayer().reset();
                        removeIndex = i;
                    }
                }
                if (removeIndex >= 0) {
                    trackTasks.remove(removeIndex);
                }
                break;
            case 0:

                // Example: usedIds {0,1,2} gives slot 3.
                int trackIdnew = findFreeId();

                usedIds.add(trackIdnew);
                trackPlayers.get(trackIdnew).reset();


                TrackPlayTask task = new TrackPlayTask(event.getItem(), trackPlayers.get(trackIdnew), event.getItem().getMusic().getId());
                trackTasks.add(task);
                PlayerController.getInstance().add(task);
                // Adding a track resumes a paused sleep timer.
                if (sleepTimer != null) {
                    sleepTimer.resume();
                }
                break;
            case 2:
                for (int i = 0; i < trackTasks.size(); ++i) {
                    if (event.getItem().getMusic().getId() == trackTasks.get(i).getTrackId()) {
                        trackTasks.get(i).setVolume(event.getItem().getVolume());
                    }
                }
                break;

            case 3:
                for (int i = 0; i < trackTasks.size(); ++i) {
                    if (event.getItem().getMusic().getId() == trackTasks.get(i).getTrackId()) {
                        trackTasks.get(i).pause();
                    }
                }
                break;
            case 4:
                for (int i = 0; i < trackTasks.size(); ++i) {
                    if (event.getItem().getMusic().getId() == trackTasks.get(i).getTrackId()) {
                        trackTasks.get(i).play();
                    }
                }
                break;
        }
    }

    /**
     * Hands bbase's mediation bridge a HadesConfig that is always enabled and carries the flag;
     * startMix passes false, while stopMix and onDestroy pass true.
     */
    private void setKeepAwake(final boolean keepAwake) {
        bbase.getMediationBridge().setConfig(new HadesConfig() {

            @Override
            public boolean isEnabled() {
                return true;
            }

            @Override
            public boolean isKeepAwake() {
                return keepAwake;
            }
        });
    }

    /**
     * Only attaches phoneStateListener for call-state changes; that listener does the stopping.
     * Each PHONE_STATE broadcast calls listen again with the same listener.
     */
    class PhoneStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, Intent intent) {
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
     * Transient loss stops the mix; gain restarts it with the existing timer unless paused;
     * permanent loss and ducking are ignored.
     */
    private class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

        @Override
        public void onAudioFocusChange(int focusChange) {
            Log.d("AudioListenService", "focusChange = " + focusChange);
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    stopMix();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                    if (paused) {
                        break;
                    }
                    startMix(false);
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    break;
            }
        }
    }

    /**
     * The result of requestAudioFocus is not checked, so BGM_START goes on to play even if focus
     * is denied.
     */
    private void requestAudioFocus() {
        if (audioManager == null)
            audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    /**
     * Returns the lowest slot from 1 to 7 not in usedIds. Slot 0 is never returned as free; 0 is
     * the fallback when 1..7 are all taken, whether or not 0 is in use.
     */
    private int findFreeId() {
        int[] arr = {0, 1, 2, 3, 4, 5, 6, 7};
        for (int i = 1; i < arr.length; ++i) {
            if (!usedIds.contains(i)) {
                return i;
            }
        }
        return 0;
    }

    private BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction())) {
                // A missing extra defaults to 0, which equals BluetoothAdapter.STATE_DISCONNECTED,
                // so it also stops the mix.
                int connectionState = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, 0);
                if (connectionState == BluetoothAdapter.STATE_DISCONNECTED) {
                    stopMix();
                }
            }
        }
    };

    /**
     * ACTION_AUDIO_BECOMING_NOISY arrives when output is about to move to the speaker, for example
     * when headphones are unplugged.
     */
    private BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                stopMix();
            }
        }
    };
}
