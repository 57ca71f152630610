/*
 * Robolectric tests that start the app, open the Course tab, a course module and the course
 * player, then play a course to its end. courseTab, module and play each finish one step and
 * return the screen the next step starts from. setUp wires binding of CourseAudioListenService to
 * the binder of the one service controller. play creates that service once per test, pauses the
 * choreographer and hands it the app's start commands through deliverStarts. From then on,
 * runClock moves time a second at a time, and onEvent collects course ends into courseEnds.
 */
package com.galmenia.sleep.soft.music.sounds;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galmenia.sleep.soft.music.sounds.activity.CourseFeatureListActivity;
import com.galmenia.sleep.soft.music.sounds.activity.CoursePlanRewardDialogActivity;
import com.galmenia.sleep.soft.music.sounds.activity.CoursePlayerActivity;
import com.galmenia.sleep.soft.music.sounds.activity.NewMainActivity;
import com.galmenia.sleep.soft.music.sounds.activity.NewPremiumCenterActivity;
import com.galmenia.sleep.soft.music.sounds.activity.SingleCourseMoudleActivity;
import com.galmenia.sleep.soft.music.sounds.bean.MusicsBean;
import com.galmenia.sleep.soft.music.sounds.http.HttpUrlConstants;
import com.galmenia.sleep.soft.music.sounds.models.MusicPlaylistItem;
import com.galmenia.sleep.soft.music.sounds.service.CourseAudioListenService;
import com.galmenia.sleep.soft.music.sounds.ui.SoundPlayer;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import contentserver.ContentServer;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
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
 * The Course tab, a course module, and the course player with its background sound,
 * volume dialog and end (the reward dialog of the course plan).
 */
@RunWith(RobolectricTestRunner.class)
public class CourseTest {
    /**
     * Ends of a course as posted on the EventBus, filled only by onEvent; the end tests poll its
     * size to know when a course has finished.
     */
    private final List<MusicPlaylistItem> courseEnds = new ArrayList<>();
    /**
     * Built per test instance, so each test has its own service; its binder is handed out in setUp
     * before onCreate has run, and play creates it at most once.
     */
    private final ServiceController<CourseAudioListenService> service = Robolectric.buildService(CourseAudioListenService.class);
    /**
     * Set by the first play call, so tearDown destroys the service only in tests that created it.
     */
    private boolean created;

    @Before
    public void setUp() throws Exception {
        // Called at both ends of every test, so started screens of other tests are not read here
        // or in later tests.
        AppRunner.forgetScreensOfOtherTests();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Every course lasts a minute, and the device reports music while one plays.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        shadowOf((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE)).setIsMusicActive(true);
        // Registered so onEvent sees MusicPlaylistItem posts; tearDown unregisters it, otherwise
        // an old test instance would keep collecting ends.
        EventBus.getDefault().register(this);
        // Binding reaches the course service, which the system creates once the player has started.
        Application app = RuntimeEnvironment.getApplication();
        // service.get() gives the service object without calling onCreate, which is enough for its
        // onBind result to answer binds to this intent.
        Intent intent = new Intent(app, CourseAudioListenService.class);
        // Binds then reach the test's service instance without the system starting it.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, CourseAudioListenService.class), service.get().onBind(intent));
    }

    /**
     * Undoes setUp and play: unpauses the choreographer, resets the new-homepage switch to its
     * default and destroys the service only if it was created.
     */
    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        ShadowChoreographer.setPaused(false);
        newHomepage(null);
        if (created) {
            service.destroy();
        }
        AppRunner.forgetScreensOfOtherTests();
    }

    /**
     * Receives every posted MusicPlaylistItem, but keeps only downloaded items with a nonzero
     * repeat count; these are counted as course ends.
     */
    @Subscribe
    public void onEvent(MusicPlaylistItem event) {
        if (event.isDownloaded() && event.getRepeatCount() != 0) {
            courseEnds.add(event);
        }
    }

    @Test
    public void courseTabListsTheServedCoursesAndOpensThem() throws Exception {
        Activity main = courseTab();
        RecyclerView subjects = main.findViewById(R.id.course_subject_list);
        // The whole subject list, row texts in order, compared as served by the content server.
        assertEquals(Arrays.asList("Course", "Start", "7-Day Sleep Course", "Sleep Better", "Start", "Calm Mind",
                "Start", "Evening Wind Down"), AppRunner.visibleTexts(subjects));
        RecyclerView courses = main.findViewById(R.id.course_list);
        // The course list fills only after its network reply, so it is polled first and then only
        // its first three texts are checked.
        waitFor(() -> courses.getChildCount() > 0);
        assertEquals(Arrays.asList("Course", "Day 1: Breathe In", "Day 2: Let Go"),
                AppRunner.visibleTexts(courses).subList(0, 3));

        // A program opens its course; its row opens the category's whole list, whose cards do too.
        ((RecyclerView) subjects.getChildAt(1).findViewById(R.id.rv_default)).getChildAt(1)
                .findViewById(R.id.rl_recycler_item).performClick();
        // The second card of the second program row opens course 503; the course_id extra defaults
        // to 0, so a missing extra fails the check.
        assertEquals(503, next(main, SingleCourseMoudleActivity.class).getIntExtra("course_id", 0));
        // The row itself, not a card, opens the category's full list.
        subjects.getChildAt(1).performClick();
        Activity programs = AppRunner.startNext(next(main, CourseFeatureListActivity.class));
        assertEquals(Arrays.asList("Sleep Better", "Calm Mind", "Evening Wind Down"),
                AppRunner.visibleTexts(programs.getWindow().getDecorView()));
        ((RecyclerView) programs.findViewById(R.id.recycler_view)).getChildAt(0)
                .findViewById(R.id.rl_recycler_item).performClick();
        // The first card of that list opens course 502, a different course from the row card
        // above.
        assertEquals(502, next(programs, SingleCourseMoudleActivity.class).getIntExtra("course_id", 0));

        // A guided course's track opens the course player with its row.
        ((RecyclerView) courses.findViewById(R.id.rv_recyclerview)).getChildAt(1)
                .findViewById(R.id.click_target).performClick();
        // The second track of the guided course opens the player with the whole course of seven
        // items.
        Intent play = next(main, CoursePlayerActivity.class);
        assertEquals(7, titles(play).size());
        // The position extra indexes the serialized list, so 1 picks "Day 2: Let Go"; -1 as a
        // default would fail the get.
        assertEquals("Day 2: Let Go", titles(play).get(play.getIntExtra("/K_BEANS_POS", -1)));
    }

    @Test
    public void courseTabWithoutNetworkSaysSoAndLoadsOnceOnlineAgain() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the finally block can restore it, even when an assertion fails, for the relaunch
        // below and for later tests.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network makes the app see no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Activity main;
        try {
            main = courseTab(AppRunner.launch());
            assertEquals(View.VISIBLE, main.findViewById(R.id.layout_without_network).getVisibility());
            // Offline, the adapter holds no rows at all, not just empty ones.
            assertEquals(0, ((RecyclerView) main.findViewById(R.id.course_subject_list)).getAdapter().getItemCount());
        } finally {
            shadowOf(connectivity).setActiveNetworkInfo(network);
        }
        // A new main screen started after the network is back loads the tab again.
        Activity again = courseTab(AppRunner.startNext(new Intent(main, NewMainActivity.class)));
        assertEquals(View.GONE, again.findViewById(R.id.layout_without_network).getVisibility());
        // Online, the adapter holds two rows.
        assertEquals(2, ((RecyclerView) again.findViewById(R.id.course_subject_list)).getAdapter().getItemCount());
    }

    @Test
    public void courseModuleListsItsItemsAndPlaysTheTappedOne() throws Exception {
        Activity module = module(courseTab());
        List<String> texts = AppRunner.visibleTexts(module.getWindow().getDecorView());
        // Only the first six texts: the module title, its description, then each item's number
        // before its title.
        assertEquals(Arrays.asList("7-Day Sleep Course", "A week of guided sleep sessions.", "01", "Breathe In", "02", "Let Go"),
                texts.subList(0, 6));

        RecyclerView items = module.findViewById(R.id.recyclerView);
        items.getChildAt(1).findViewById(R.id.play_list_root_layout).performClick();
        Intent play = next(module, CoursePlayerActivity.class);
        // Position 1 of a seven-item list, as the tapped row was the second.
        assertEquals(Arrays.asList(1, 7), Arrays.asList(play.getIntExtra("/K_BEANS_POS", -1), titles(play).size()));
        Activity player = AppRunner.startNext(play);
        assertEquals("Let Go", ((TextView) player.findViewById(R.id.play_title_content)).getText().toString());

        // A paid item opens the purchase screen instead.
        items.getChildAt(3).findViewById(R.id.play_list_root_layout).performClick();
        // next fails unless the very next started screen is the purchase screen.
        next(module, NewPremiumCenterActivity.class);
    }

    @Test
    public void coursePlaysWithItsLengthAsTheTimerAndItsEndOpensTheReward() throws Exception {
        // Turns the new homepage on so the course plan and its reward dialog take part; tearDown
        // switches it back.
        newHomepage("true");
        Activity main = courseTab();
        Activity player = play(module(main));
        // The media is 60000 ms, so the clock first shows 0100; three more seconds count it down
        // to 0057.
        runClock(() -> "0100".equals(clock(player)), 60);
        runClock(() -> false, 3);
        assertEquals("0057", clock(player));
        assertEquals(View.GONE, player.findViewById(R.id.downloading_text).getVisibility());
        assertTrue(SoundPlayer.getInstance().isPlaying());
        // The default background sound is the content server's, answered over plain http.
        String ocean = HttpUrlConstants.BASE_URL + "/default/SleepMusic/res/default/music/ocean_waves.mp3";
        // The background player's source must be exactly this URL.
        assertEquals(DataSource.toDataSource(ocean), shadowOf(SoundPlayer.getInstance().mediaPlayer).getDataSource());
        // The same URL, fetched directly, returns the bytes of the server's ocean_waves.mp3 file.
        try (InputStream in = new URL(ocean).openStream()) {
            assertArrayEquals(Files.readAllBytes(new File(ContentServer.defaultDataDir(), "media/ocean_waves.mp3").toPath()), in.readAllBytes());
        }

        // Paused, the course, its timer and the background sound stand still; play goes on.
        View playPause = player.findViewById(R.id.iv_pause_btn);
        playPause.performClick();
        // The click queues start commands for the course service, and nothing but deliverStarts
        // hands them on.
        deliverStarts();
        // One second lets the pause take effect before the clock is read.
        runClock(() -> false, 1);
        String paused = clock(player);
        runClock(() -> false, 5);
        // Five seconds later the clock has not moved.
        assertEquals(paused, clock(player));
        assertFalse(SoundPlayer.getInstance().isPlaying());
        playPause.performClick();
        deliverStarts();
        runClock(() -> false, 3);
        // The clock counts down with four fixed digits, so a smaller string means time has passed;
        // e.g. 0050 < 0054.
        assertTrue(clock(player), clock(player).compareTo(paused) < 0);
        assertTrue(SoundPlayer.getInstance().isPlaying());

        // The volume dialog holds the course voice and the background sound.
        player.findViewById(R.id.iv_background_music).performClick();
        Dialog volume = ShadowDialog.getLatestDialog();
        assertTrue(volume.isShowing());
        // Defaults: course voice 100, background sound 20.
        assertEquals(Arrays.asList(100, 20), volumes(volume));
        ((SeekBar) volume.findViewById(R.id.bgm_sound_seekbar)).setProgress(50);
        // Background progress 50 of 100 sets the background player's left volume to 0.5.
        assertEquals(0.5f, shadowOf(SoundPlayer.getInstance().mediaPlayer).getLeftVolume(), 0.001f);

        // At its end the course shows its whole length, stops the background sound and opens the reward.
        runClock(() -> !courseEnds.isEmpty(), 120);
        assertEquals("0100", clock(player));
        assertFalse(SoundPlayer.getInstance().isPlaying());
        Intent reward = next(main, CoursePlanRewardDialogActivity.class);
        // The reward intent names day 1 of the plan.
        assertEquals(1, reward.getIntExtra("which_day", 0));
    }

    @Test
    public void courseEndPostsItsEventOnceAndAReplayEndsAgain() throws Exception {
        Activity player = play(module(courseTab()));
        runClock(() -> !courseEnds.isEmpty(), 120);
        // Ten more seconds would show a duplicate end event; the count must stay one.
        runClock(() -> false, 10);
        assertEquals(1, courseEnds.size());
        // The end event carries the course's track, id 301.
        assertEquals(301, courseEnds.get(0).getMusic().getId());

        // Once the course has ended, the play/pause button starts it again, and its second end is
        // waited for the same way.
        player.findViewById(R.id.iv_pause_btn).performClick();
        deliverStarts();
        runClock(() -> courseEnds.size() > 1, 120);
        runClock(() -> false, 10);
        assertEquals(2, courseEnds.size());
    }

    @Test
    public void volumesAreKeptWhileTheBackgroundSoundPlaysAndResetOnceItStopped() throws Exception {
        Activity module = module(courseTab());
        Dialog volume = volumeDialog(play(module));
        ((SeekBar) volume.findViewById(R.id.people_sound_seekbar)).setProgress(70);
        ((SeekBar) volume.findViewById(R.id.bgm_sound_seekbar)).setProgress(40);

        // A main screen closing while the background sound plays keeps them.
        closeAMainScreen();
        // Playing again reopens the player; its volume dialog shows the values set before.
        Activity player = play(module);
        assertEquals(Arrays.asList(70, 40), volumes(volumeDialog(player)));

        // Once it stopped, they fall back to their defaults.
        player.findViewById(R.id.iv_pause_btn).performClick();
        deliverStarts();
        assertFalse(SoundPlayer.getInstance().isPlaying());
        closeAMainScreen();
        assertEquals(Arrays.asList(100, 20), volumes(volumeDialog(play(module))));
    }

    /**
     * A whole NewMainActivity life, ending in destroy; that destroy is what keeps or resets the
     * volumes in the test above.
     */
    private static void closeAMainScreen() {
        Robolectric.buildActivity(NewMainActivity.class).setup().pause().stop().destroy();
    }

    /** Switches the new homepage (with its course plan) on or, with null, back to its default. */
    private static void newHomepage(String value) {
        // Setting the remote value, fetching and activating puts it into effect; clearing the
        // remote value afterwards leaves the activated one in place.
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        // An empty string returns the key to its default.
        config.setRemoteValue("show_new_homepage_v2", value == null ? "" : value);
        config.fetch();
        config.activateFetched();
        config.setRemoteValue("show_new_homepage_v2", null);
    }

    /** Starts the app and opens the Course tab. */
    private static Activity courseTab() throws Exception {
        return courseTab(AppRunner.launch());
    }

    /** Opens the main screen's Course tab (the one before Me) and waits for its courses or the no-network notice. */
    private static Activity courseTab(Activity main) throws Exception {
        // screens the start opened beside the main one
        AppRunner.forgetStarted();
        // The Course tab is counted from the end, as the second to last tab.
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        tabs.getTabAt(tabs.getTabCount() - 2).select();
        RecyclerView subjects = main.findViewById(R.id.course_subject_list);
        // Returns on either outcome, so the offline test gets the screen too.
        waitFor(() -> subjects.getChildCount() > 0
                || main.findViewById(R.id.layout_without_network).getVisibility() == View.VISIBLE);
        return main;
    }

    /** Opens the first program of the tab, the 7-day course, and waits for its items. */
    private static Activity module(Activity main) throws Exception {
        RecyclerView subjects = main.findViewById(R.id.course_subject_list);
        ((RecyclerView) subjects.getChildAt(0).findViewById(R.id.rv_default)).getChildAt(0)
                .findViewById(R.id.rl_recycler_item).performClick();
        Activity module = AppRunner.startNext(next(main, SingleCourseMoudleActivity.class));
        RecyclerView items = module.findViewById(R.id.recyclerView);
        // Waits until more than one row has been laid out.
        waitFor(() -> items.getChildCount() > 1);
        return module;
    }

    /** Lets network replies arrive until done, for at most ten seconds. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds of 100 ms; it returns without failing, and the caller's assertions
        // then catch a missing reply.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            AppRunner.settle(100);
        }
    }

    /**
     * Plays the module's first item and starts the course service as the system would, after the
     * player's start. From then on, time passes only as the test runs the clock.
     */
    private Activity play(Activity module) throws Exception {
        ((RecyclerView) module.findViewById(R.id.recyclerView)).getChildAt(0)
                .findViewById(R.id.play_list_root_layout).performClick();
        // Paused before the player starts, so its frames do not advance with real time.
        ShadowChoreographer.setPaused(true);
        Activity player = AppRunner.startNext(next(module, CoursePlayerActivity.class));
        // Later plays in the same test reuse the already created service.
        if (!created) {
            created = true;
            service.create();
        }
        deliverStarts();
        return player;
    }

    /** Hands the course service the start commands the app has sent it. */
    private void deliverStarts() {
        Application app = RuntimeEnvironment.getApplication();
        // Drains every queued service start; those for other services are dropped.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (CourseAudioListenService.class.getName().equals(started.getComponent().getClassName())) {
                // Flags 0 and start id 1 for every command.
                service.get().onStartCommand(started, 0, 1);
            }
        }
    }

    /** Runs the clock a second at a time, letting downloads go on, until done or the seconds are up. */
    private static void runClock(BooleanSupplier done, int seconds) throws InterruptedException {
        // idleFor moves the main looper's clock one second and runs what falls due; the short real
        // sleep gives background threads, such as downloads, time to progress.
        for (int i = 0; i < seconds && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            Thread.sleep(20);
        }
    }

    private static Intent next(Activity from, Class<? extends Activity> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // A missing intent compares the expected class name with null, so it fails the assertion
        // instead of throwing.
        assertEquals(type.getName(), intent == null ? null : intent.getComponent().getClassName());
        return intent;
    }

    /** The player's clock as its four digits, minutes then seconds. */
    private static String clock(Activity player) {
        // Reads the four digit views in order, e.g. "0057" for 0:57.
        StringBuilder digits = new StringBuilder();
        for (int id : new int[]{R.id.current_time1, R.id.current_time2, R.id.current_time3, R.id.current_time4}) {
            digits.append(((TextView) player.findViewById(id)).getText());
        }
        return digits.toString();
    }

    private static Dialog volumeDialog(Activity player) {
        // The click opens the volume dialog; the latest dialog is taken as it.
        player.findViewById(R.id.iv_background_music).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static List<Integer> volumes(Dialog volume) {
        // Course voice first, then background sound, as the tests compare them.
        return Arrays.asList(((SeekBar) volume.findViewById(R.id.people_sound_seekbar)).getProgress(),
                ((SeekBar) volume.findViewById(R.id.bgm_sound_seekbar)).getProgress());
    }

    private static List<String> titles(Intent play) {
        List<String> titles = new ArrayList<>();
        // The serialized list of MusicsBean, kept in order so a position extra can index the
        // titles.
        for (Object music : (List<?>) play.getSerializableExtra("extra_music_bean")) {
            titles.add(((MusicsBean) music).getTitle());
        }
        return titles;
    }
}
