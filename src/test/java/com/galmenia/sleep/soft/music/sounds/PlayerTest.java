/*
 * Drives the real player screens and audio service under Robolectric, moving time forward in steps
 * through advance. Each test launches the main screen and taps a track, then opens the started
 * activity intent itself through open. The app's service start requests queue in the shadow
 * application until deliverStarts hands the AudioListenService ones to a single service instance,
 * which it builds on first use. Playback state is read by reflection from that service's media
 * player and its data source, and the notification is read from the shadow NotificationManager.
 * setUp clears static singletons and binds the notification service; tearDown destroys what was
 * opened along with the services.
 */
package com.galmenia.sleep.soft.music.sounds;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.galmenia.sleep.soft.music.sounds.activity.CoursePlayerActivity;
import com.galmenia.sleep.soft.music.sounds.activity.NewPremiumCenterActivity;
import com.galmenia.sleep.soft.music.sounds.activity.PlayerActivity;
import com.galmenia.sleep.soft.music.sounds.adapter.multitypeadapter.listener.DelayListener;
import com.galmenia.sleep.soft.music.sounds.adapter.xrecyclerview.models.VerticalModel;
import com.galmenia.sleep.soft.music.sounds.bean.MusicRoomDB;
import com.galmenia.sleep.soft.music.sounds.bean.MusicsBean;
import com.galmenia.sleep.soft.music.sounds.manager.downloadmanager.DownloadFiles;
import com.galmenia.sleep.soft.music.sounds.manager.downloadmanager.DownloadHelper;
import com.galmenia.sleep.soft.music.sounds.manager.repository.MusicRepositoryImpl;
import com.galmenia.sleep.soft.music.sounds.service.AudioListenService;
import com.galmenia.sleep.soft.music.sounds.service.CourseAudioListenService;
import com.galmenia.sleep.soft.music.sounds.service.NotificationService;
import com.galmenia.sleep.soft.music.sounds.ui.RippleBackground;
import com.galmenia.sleep.soft.music.sounds.utils.Navigator;
import com.galmenia.sleep.soft.music.sounds.utils.PlayerServiceController;
import com.galmenia.sleep.soft.music.sounds.utils.PlayerStore;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Playing a track: the player screen opened from the Music tab, the audio service it
 * starts, the track's source, the sleep timer, the favourite, the play list and interruptions, the
 * player list screen, and the playback notification.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * This is a relative path to the served media files. The download test copies rain.mp3 from
     * here and compares ocean.mp3 with what the player is given.
     */
    private static final File MEDIA = new File("stubs/contentserver/data/media");

    private Application app;
    /**
     * Set by launch; the track and player-list intents are read from this screen's started
     * activities.
     */
    private Activity main;
    /** What the test opened; closed after it so that none of it hears the next test's events. */
    private final List<Activity> activities = new ArrayList<>();
    /**
     * Created in setUp, before any test code runs, so that its binder can be registered for
     * bindService; destroyed in tearDown.
     */
    private ServiceController<NotificationService> notifications;
    /**
     * Null until deliverStarts meets the first start request for AudioListenService. mediaPlayer()
     * dereferences it, so it needs a delivered start first.
     */
    private ServiceController<AudioListenService> audio;
    /**
     * Raised before each delivered start, so the service sees ids 1, 2, 3 and so on within one
     * test.
     */
    private int startId;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The JVM keeps the app's statics from test to test; a new process starts without them.
        setStatic(PlayerServiceController.class, "instance", null);
        setStatic(DownloadHelper.class, "instance", null);
        setStatic(DownloadHelper.class, "saveDir", null);
        setStatic(MusicRoomDB.class, "INSTANCE", null);
        // ButterKnife's debounce flag is static, and a tap late in an earlier test can leave it
        // false, which would make the first tap here do nothing.
        setStatic(DebouncingOnClickListener.class, "enabled", true);
        // Zero puts the shared last-tap time as far back as it goes.
        DelayListener.Companion.setLastTimeMillis(0);
        AppRunner.forgetScreensOfOtherTests();
        // Binding the notification service reaches the running service, as on a device.
        notifications = Robolectric.buildService(NotificationService.class).create();
        // The binder comes from the service created just above, so the app and tearDown deal with
        // the same NotificationService instance.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, NotificationService.class), notifications.get().onBind(null));
        // Granted up front so the app's storage permission checks pass when tracks are saved to or
        // read from files.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Every track lasts a minute; the platform reports music while a player plays.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setIsMusicActive(true);
    }

    /**
     * Activities go first so that none is still attached to a service when the services are
     * destroyed.
     */
    @After
    public void tearDown() {
        for (Activity activity : activities) {
            // callActivityOnDestroy calls onDestroy directly, without pause or stop.
            new Instrumentation().callActivityOnDestroy(activity);
        }
        // A test that never delivers a start to the audio service leaves this null, as the
        // favourites test can.
        if (audio != null) {
            audio.destroy();
        }
        notifications.destroy();
        // launch pauses the choreographer; it is resumed here because that setting is global and
        // would carry into the next test.
        ShadowChoreographer.setPaused(false);
    }

    @Test
    public void aTappedTrackIsStreamedWhileItDownloadsAndThePauseButtonPausesAndResumesIt() throws Exception {
        PlayerActivity player = openFromMusicTab("Rain");
        assertTrue(AppRunner.visibleTexts(player.getWindow().getDecorView()).contains("Rain"));
        waitForPlayback();
        // The player reads a local URL carrying the .temp name of the unfinished download, not a
        // file path, while the track is still being saved.
        assertTrue(source(), source().matches("http://127\\.0\\.0\\.1:\\d+/Rain\\.mp3\\.temp"));
        // Looping keeps the one-minute track repeating, so the long waits in later tests don't
        // reach its end.
        assertTrue(mediaPlayer().isLooping());

        tap(player.findViewById(R.id.iv_favor_pause_btn));
        // A tap only queues a start request to the service, so isPlaying is checked after the
        // request has been delivered.
        deliverStarts();
        assertFalse(mediaPlayer().isPlaying());
        tap(player.findViewById(R.id.iv_favor_pause_btn));
        deliverStarts();
        assertTrue(mediaPlayer().isPlaying());

        // A start request without a play type resumes the track too.
        tap(player.findViewById(R.id.iv_favor_pause_btn));
        deliverStarts();
        // Started through the app context, this intent joins the same queue as the app's own
        // requests, so the next deliverStarts passes it to the service.
        app.startService(new Intent(app, AudioListenService.class).setAction("BGM_START"));
        deliverStarts();
        assertTrue(mediaPlayer().isPlaying());
    }

    @Test
    public void aFifteenMinuteTimerCountsDownPausesAtItsEndAndPlayThenStartsTheTrackAgain() throws Exception {
        PlayerActivity player = openFromMusicTab("Rain");
        waitForPlayback();
        // pickTimer chooses from the list style, so the later tap on the timer setting, made after
        // the style has been cleared, opens the wheel.
        pickTimer(player, "15 mins");
        deliverStarts();
        TextView clock = player.findViewById(R.id.clock_text_view);
        advance(5 * 60 * 1000);
        // Fifteen minutes minus the five advanced leaves 10:00.
        assertEquals("10:00", clock.getText().toString());
        assertTrue(mediaPlayer().isPlaying());
        // The remaining 10 minutes reach the end, and the extra second covers the final tick;
        // after that the clock shows the full 15:00 again.
        advance(10 * 60 * 1000 + 1000);
        assertFalse(mediaPlayer().isPlaying());
        assertEquals("15:00", clock.getText().toString());

        // Play after the timer's end starts the track from its beginning, on a new player.
        MediaPlayer ended = mediaPlayer();
        tap(player.findViewById(R.id.iv_favor_pause_btn));
        waitForPlayback();
        assertNotSame(ended, mediaPlayer());

        // The timer wheel, opened and confirmed, leaves the ripple with the circles it had.
        RippleBackground ripple = player.findViewById(R.id.rippleBackground);
        assertTrue(ripple.isRippling());
        int circles = ripple.getChildCount();
        tap(player.findViewById(R.id.iv_favor_time_setting));
        // play_select_view confirms the wheel.
        tap(player.findViewById(R.id.play_select_view));
        assertEquals(circles, ripple.getChildCount());
    }

    @Test
    public void aTimerPastTheFreeLimitOpensThePurchaseScreenForANonVipUser() throws Exception {
        PlayerActivity player = openFromMusicTab("Rain");
        waitForPlayback();
        // "No timer" is beyond the free limit, so without VIP it leads to the purchase screen
        // instead of setting a timer.
        pickTimer(player, "No timer");
        Intent purchase = shadowOf(player).getNextStartedActivity();
        assertEquals(NewPremiumCenterActivity.class.getName(), purchase.getComponent().getClassName());
        // The timer isn't set: the service keeps counting down its 45 minutes.
        advance(60 * 1000);
        String clock = ((TextView) player.findViewById(R.id.clock_text_view)).getText().toString();
        // 45:00 minus the advanced minute is 44:00, and the time spent opening and starting
        // playback can take it into 43:xx; either one means the default countdown is still
        // running.
        assertTrue(clock, clock.matches("4[34]:\\d\\d"));
    }

    @Test
    public void theHeartAddsTheTrackToFavouritesAndRemovesItAfterConfirming() throws Exception {
        PlayerActivity player = openFromMusicTab("Rain");
        MusicsBean rain = (MusicsBean) player.getIntent().getSerializableExtra(PlayerActivity.EXTRA_MUSIC_BEAN);
        // A repository built on the application context reads the same favourites store the player
        // writes to.
        MusicRepositoryImpl favourites = new MusicRepositoryImpl(app);
        assertFalse(favourites.containsMusic(rain));
        tap(player.findViewById(R.id.iv_collect));
        // The list was empty before the tap, so Rain is the first and only entry.
        assertEquals("Rain", favourites.getMusics().get(0).getTitle());

        // On a favourite, the heart asks first; only the dialog's positive button removes the
        // track.
        tap(player.findViewById(R.id.iv_collect));
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(favourites.containsMusic(rain));
    }

    @Test
    public void thePlayListSheetSwitchesToThePickedTrack() throws Exception {
        PlayerActivity player = openFromMusicTab("Rain");
        waitForPlayback();
        tap(player.findViewById(R.id.iv_favor_play_list));
        // Gives the sheet a second to be shown before it is read.
        advance(1000);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        tap(row(sheet.getWindow().getDecorView(), "Ocean Waves"));
        // The current player closes and starts a new PlayerActivity for the picked track, which
        // the test opens next.
        assertTrue(player.isFinishing());
        PlayerActivity ocean = (PlayerActivity) open(shadowOf(player).getNextStartedActivity());
        assertTrue(AppRunner.visibleTexts(ocean.getWindow().getDecorView()).contains("Ocean Waves"));
        waitForPlayback();
        // The space in the title is percent-encoded in the relay URL.
        assertTrue(source(), source().endsWith("/Ocean%20Waves.mp3.temp"));
    }

    @Test
    public void noisyAudioACallAndLostFocusPauseAndRegainedFocusResumesOnlyWhatTheUserDidNotPause() throws Exception {
        PlayerActivity player = openFromMusicTab("Rain");
        waitForPlayback();
        // ACTION_AUDIO_BECOMING_NOISY is the platform's broadcast for audio output switching to
        // the speaker, for example when headphones are unplugged.
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        advance(100);
        assertFalse(mediaPlayer().isPlaying());

        tap(player.findViewById(R.id.iv_favor_pause_btn));
        deliverStarts();
        assertTrue(mediaPlayer().isPlaying());
        app.sendBroadcast(new Intent(AudioListenService.PHONE_STATE_ACTION));
        advance(100);
        // ShadowTelephonyManager.setCallState reports the new state to the listeners registered at
        // that moment, so ringing is set only after the phone-state broadcast has been handled.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        advance(100);
        assertFalse(mediaPlayer().isPlaying());

        tap(player.findViewById(R.id.iv_favor_pause_btn));
        deliverStarts();
        assertTrue(mediaPlayer().isPlaying());
        // This is the listener the service passed with its most recent audio focus request, called
        // here directly as the platform would call it.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE))
                .getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(mediaPlayer().isPlaying());
        // A focus loss pauses without counting as the user's pause, so regaining focus resumes.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(mediaPlayer().isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(mediaPlayer().isPlaying());

        // After the user's own pause, the focus coming back doesn't start the track.
        tap(player.findViewById(R.id.iv_favor_pause_btn));
        deliverStarts();
        assertTrue(mediaPlayer().isPlaying());
        tap(player.findViewById(R.id.iv_favor_pause_btn));
        deliverStarts();
        // Here the pause came from the user's tap, so the same gain leaves the track stopped.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertFalse(mediaPlayer().isPlaying());
    }

    @Test
    public void thePlayerListShowsAModelsTracksAndATapPlaysOne() throws Exception {
        launch();
        // A model of the first category the Music tab serves, as the main screen hands one over.
        RecyclerView categories = main.findViewById(R.id.type_list_view);
        ((RecyclerView) categories.getChildAt(0).findViewById(R.id.rv_recyclerview)).getChildAt(0).findViewById(R.id.iv_is_lock).performClick();
        VerticalModel model = new VerticalModel(1);
        model.title = "Anti-Stress";
        model.datas = (ArrayList<MusicsBean>) shadowOf(main).getNextStartedActivity().getSerializableExtra(PlayerActivity.EXTRA_MUSIC_LIST);
        Navigator.openPlayerList(main, model);
        Activity list = open(shadowOf(main).getNextStartedActivity());
        List<String> texts = AppRunner.visibleTexts(list.getWindow().getDecorView());
        // The model's title is shown first, above its tracks.
        assertEquals(texts.toString(), "Anti-Stress", texts.get(0));
        assertTrue(texts.toString(), texts.contains("Ocean Waves"));

        tap(row(list.getWindow().getDecorView(), "Ocean Waves"));
        PlayerActivity player = (PlayerActivity) open(shadowOf(list).getNextStartedActivity());
        // This is the served id of the tapped row's track, which shows that the row, not its
        // neighbour, was passed on.
        assertEquals(102, ((MusicsBean) player.getIntent().getSerializableExtra(PlayerActivity.EXTRA_MUSIC_BEAN)).getId());
        waitForPlayback();
        assertTrue(source(), source().endsWith("/Ocean%20Waves.mp3.temp"));

        // A list of a single track opens as well.
        VerticalModel single = new VerticalModel(1);
        single.title = "Ocean";
        // The list holds just the Ocean Waves track taken from the open player's intent.
        single.datas = new ArrayList<>();
        single.datas.add((MusicsBean) player.getIntent().getSerializableExtra(PlayerActivity.EXTRA_MUSIC_BEAN));
        Navigator.openPlayerList(main, single);
        Activity shown = open(shadowOf(main).getNextStartedActivity());
        assertTrue(AppRunner.visibleTexts(shown.getWindow().getDecorView()).contains("Ocean Waves"));
    }

    @Test
    public void theNotificationShowsTheTimeItsButtonPausesAndPlaysAndATapOpensThePlayer() throws Exception {
        PlayerActivity player = openFromMusicTab("Rain");
        waitForPlayback();
        // The clock runs a second at a time, as a running app's passes each tick of the countdown.
        for (int i = 0; i < 5; i++) {
            advance(1000);
        }
        List<String> texts = AppRunner.visibleTexts(notificationView());
        assertEquals("Rain", texts.get(0));
        assertTrue(texts.toString(), texts.get(1).matches("44:5\\d"));
        // The notification and the player screen show the same countdown text.
        assertEquals(((TextView) player.findViewById(R.id.clock_text_view)).getText().toString(), texts.get(1));

        // notificationView() rebuilds the view from the current RemoteViews on each call, so it is
        // fetched again after every change of state.
        tap(notificationView().findViewById(R.id.btn_audio_status));
        deliverStarts();
        assertFalse(mediaPlayer().isPlaying());
        tap(notificationView().findViewById(R.id.btn_audio_status));
        deliverStarts();
        assertTrue(mediaPlayer().isPlaying());

        MediaPlayer playing = mediaPlayer();
        // The content intent's saved intent is opened like any started activity, giving the screen
        // a tap on the notification opens.
        Activity reopened = open(shadowOf(notification().contentIntent).getSavedIntent());
        assertEquals(PlayerActivity.class, reopened.getClass());
        assertTrue(AppRunner.visibleTexts(reopened.getWindow().getDecorView()).contains("Rain"));
        // The player opened from the notification shows what plays without starting it again.
        deliverStarts();
        assertTrue(playing.isPlaying());
        // The same player instance means the reopened screen neither rebuilt nor restarted
        // playback.
        assertTrue(playing == mediaPlayer());

        // A push shown during playback leaves the playback notification as it is.
        PlayerServiceController.getInstance(app).showPushMessage("noon_push");
        advance(1000);
        texts = AppRunner.visibleTexts(notificationView());
        assertEquals("Rain", texts.get(0));
        // The looser pattern allows for the second that passed since the earlier check.
        assertTrue(texts.toString(), texts.get(1).matches("44:\\d\\d"));
    }

    @Test
    public void notificationButtonsActOnTheServiceThatSentThem() throws Exception {
        openFromMusicTab("Rain");
        // The close button appears only with this remote value, and the finally block clears it so
        // that other tests see the default.
        setRemoteConfig("show_notification_close", "true");
        try {
            waitForPlayback();
            // Swiping the notification away leaves the music playing.
            notification().deleteIntent.send();
            advance(100);
            // No start requests at all means nothing reached the audio service.
            assertTrue(deliverStarts().isEmpty());
            // Its close button pauses the music service and removes the notification for good.
            tap(notificationView().findViewById(R.id.btn_remove_noti));
            List<Intent> starts = deliverStarts();
            assertEquals(1, starts.size());
            assertEquals(AudioListenService.class.getName(), starts.get(0).getComponent().getClassName());
            assertFalse(mediaPlayer().isPlaying());
            // Null because the notification with NOTIFICATION_ID was cancelled.
            assertNull(notification());

            // A course's notification pauses the course service and opens the course player.
            MusicsBean course = new MusicsBean();
            course.setTitle("Day 1: Breathe In");
            course.setType("course");
            // The current music is set to a course-type item with the mix name "course", so the
            // notification is rebuilt for a course.
            PlayerStore.getInstance().setCurrentMusic(course);
            PlayerStore.getInstance().setMixName("course");
            PlayerServiceController.getInstance(app).updateCourseVisibility(true);
            tap(notificationView().findViewById(R.id.btn_audio_status));
            starts = deliverStarts();
            assertEquals(1, starts.size());
            // deliverStarts returns this request but only passes AudioListenService requests on,
            // so the course service is checked by its intent alone.
            assertEquals(CourseAudioListenService.class.getName(), starts.get(0).getComponent().getClassName());
            assertEquals("BGM_PAUSE", starts.get(0).getAction());
            assertEquals(CoursePlayerActivity.class.getName(),
                    shadowOf(notification().contentIntent).getSavedIntent().getComponent().getClassName());
        } finally {
            setRemoteConfig("show_notification_close", null);
        }
    }

    @Test
    public void aDownloadedTrackPlaysFromItsFileAndAnUnreadableOneIsFetchedAgain() throws Exception {
        // These are the paths where downloaded tracks are kept; the test writes files there before
        // opening the player.
        File rain = DownloadFiles.getMp3File("Rain");
        File ocean = DownloadFiles.getMp3File("Ocean Waves");
        rain.getParentFile().mkdirs();
        // A real MP3 stands as a finished download of Rain.
        Files.copy(new File(MEDIA, "rain.mp3").toPath(), rain.toPath());
        Files.write(ocean.toPath(), new byte[] {1, 2, 3});
        // ShadowMediaPlayer makes setDataSource throw this IOException for that path, so the
        // player cannot read Ocean Waves' three-byte file.
        ShadowMediaPlayer.addException(DataSource.toDataSource(ocean.getPath()), new IOException("unreadable"));

        openFromMusicTab("Rain");
        waitForPlayback();
        // A finished file is played by its path, and no temporary file is made next to it.
        assertEquals(rain.getPath(), source());
        assertFalse(new File(rain.getPath() + ".temp").exists());

        tapTrack("Ocean Waves");
        open(shadowOf(main).getNextStartedActivity());
        waitForPlayback();
        // After the file fails, the player falls back to the relayed URL.
        assertTrue(source(), source().endsWith("/Ocean%20Waves.mp3.temp"));
        byte[] served = Files.readAllBytes(new File(MEDIA, "ocean.mp3").toPath());
        // Reading the relay URL yields exactly the served bytes.
        try (InputStream relayed = new URL(source()).openStream()) {
            assertArrayEquals(served, relayed.readAllBytes());
        }
        AppRunner.settle(500);
        // Half a second later the download has replaced the three-byte file with the served bytes.
        assertArrayEquals(served, Files.readAllBytes(ocean.toPath()));
    }

    // ---- helpers ----

    private void launch() throws Exception {
        // AppRunner.launch returns the started main screen; it is recorded for tearDown.
        main = AppRunner.launch();
        activities.add(main);
        // From here the looper's clock moves only when the test moves it, so the player page's
        // endless animations can't run it forward on their own.
        ShadowChoreographer.setPaused(true);
    }

    /** Opens the main screen and taps a served track in the Music tab, as a user would. */
    private PlayerActivity openFromMusicTab(String title) throws Exception {
        launch();
        tapTrack(title);
        return (PlayerActivity) open(shadowOf(main).getNextStartedActivity());
    }

    private void tapTrack(String title) {
        // findText returns null when no cell shows the title, and the loop below then fails on it.
        View cell = findText(main.getWindow().getDecorView(), R.id.music_item_tv_content, title);
        // Walks up from the title text to the first ancestor holding the lock icon, which is the
        // track's cell; the click goes to that icon.
        while (cell.findViewById(R.id.iv_is_lock) == null) {
            cell = (View) cell.getParent();
        }
        cell.findViewById(R.id.iv_is_lock).performClick();
    }

    private Activity open(Intent intent) throws Exception {
        assertNotNull(intent);
        // The started screen is recorded, and a second is advanced so that the work posted by
        // onCreate runs before the test reads it.
        Activity activity = AppRunner.startNext(intent);
        activities.add(activity);
        advance(1000);
        return activity;
    }

    /** Taps a view and lets what the tap posted run. */
    private static void tap(View view) {
        // performClick returns true only when a click listener ran, so tapping a view with no
        // listener fails the test.
        assertTrue(view.performClick());
        advance(100);
    }

    /** Moves the clock on, running what falls due on the way. */
    private static void advance(long millis) {
        // idleFor runs every task on the main looper that falls due within the span, in order of
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The row of a play list showing a title. */
    private static View row(View list, String title) {
        View row = findText(list, R.id.desc, title);
        // Climbs from the title to the row's root layout, whose click listener picks the track.
        while (row.getId() != R.id.play_list_root_layout) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** Opens the timer list (the remote config's choice over the wheel) and taps an entry. */
    private static void pickTimer(PlayerActivity player, String text) {
        // The style is read when the timer setting is tapped, so it is set just before the tap and
        // cleared right after it.
        setRemoteConfig("time_setting_style", "new_style_old_text");
        try {
            tap(player.findViewById(R.id.iv_favor_time_setting));
        } finally {
            setRemoteConfig("time_setting_style", null);
        }
        advance(1000);
        RecyclerView timers = ShadowDialog.getLatestDialog().findViewById(R.id.rv_timers);
        // The list recycles its rows, and only rows that have been laid out can be searched, so it
        // scrolls to each position in turn before looking.
        for (int i = 0; i < timers.getAdapter().getItemCount(); i++) {
            timers.scrollToPosition(i);
            advance(100);
            View row = findText(timers, R.id.tv_time, text);
            if (row != null) {
                // Climbs to the list's direct child, which is the row that holds the click
                // listener.
                while (row.getParent() != timers) {
                    row = (View) row.getParent();
                }
                tap(row);
                return;
            }
        }
        throw new AssertionError("no timer " + text);
    }

    /**
     * Hands the start requests the app sent to the audio service to it (creating it first), as
     * Android does; returns every start request sent, to whichever service.
     */
    private List<Intent> deliverStarts() {
        List<Intent> starts = new ArrayList<>();
        Intent intent;
        // getNextStartedService removes each queued request as it returns it, so a second call
        // returns only newer requests.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            starts.add(intent);
            // Only audio service requests are run; requests to other services, such as the course
            // service, are returned without being started.
            if (AudioListenService.class.getName().equals(intent.getComponent().getClassName())) {
                if (audio == null) {
                    // Built once, with the first request; later requests reach the same instance,
                    // as they would a running service.
                    audio = Robolectric.buildService(AudioListenService.class, intent).create();
                }
                audio.withIntent(intent).startCommand(0, ++startId);
            }
        }
        // Lets the work that the handled requests posted run before the results are read.
        advance(100);
        return starts;
    }

    /** Lets the service fetch and prepare the track, for up to ten seconds. */
    private void waitForPlayback() throws Exception {
        // Delivering first sets audio, which mediaPlayer() reads in the loop condition.
        deliverStarts();
        // Up to 100 rounds, each of 100 ms real time and 100 ms looper time, make the ten seconds.
        for (int i = 0; i < 100 && (mediaPlayer() == null || !mediaPlayer().isPlaying()); i++) {
            AppRunner.settle(100);
            advance(100);
        }
        assertTrue("the track did not start", mediaPlayer() != null && mediaPlayer().isPlaying());
    }

    private MediaPlayer mediaPlayer() throws Exception {
        // Read again on each call, because the service can replace its player, as it does after
        // the timer ends.
        Field field = AudioListenService.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        return (MediaPlayer) field.get(audio.get());
    }

    /** The file path or URL the service's player was given. */
    private String source() throws Exception {
        Field field = DataSource.class.getDeclaredField("dataSource");
        field.setAccessible(true);
        // The shadow's DataSource stores the path or URL passed to setDataSource in a private
        // field.
        return (String) field.get(shadowOf(mediaPlayer()).getDataSource());
    }

    private Notification notification() {
        // The shadow NotificationManager returns null for an id whose notification is not posted
        // or was cancelled.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(NotificationService.NOTIFICATION_ID);
    }

    /** The playback notification's view as shown now. */
    private View notificationView() {
        assertNotNull("no playback notification", notification());
        // apply inflates a fresh view from the RemoteViews into a throwaway parent, so the result
        // matches the latest posted notification.
        return notification().contentView.apply(app, new FrameLayout(app));
    }

    /** Has the remote config deliver a value (null: none) and the app take it. */
    private static void setRemoteConfig(String key, String value) {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        // A null value is fetched and activated as an empty string, and the remote value is then
        // cleared to null.
        config.setRemoteValue(key, value == null ? "" : value);
        config.fetch();
        config.activateFetched();
        if (value == null) {
            config.setRemoteValue(key, null);
        }
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        // getDeclaredField finds only fields declared on that exact class.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private static View findText(View view, int id, String text) {
        // The view must have both the id and exactly the text; a match on either one alone is
        // passed over.
        if (view.getId() == id && view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // Depth-first in child order, so the first matching view wins; null means no view
            // under it matches.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
