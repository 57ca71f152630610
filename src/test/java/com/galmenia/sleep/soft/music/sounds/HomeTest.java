/*
 * Drives the app under Robolectric with the new homepage switched on, and checks the Home tab
 * against the content server: what each card shows, and which screen, extras and stored progress
 * its taps produce. Each test starts through launchHome, which writes remote-config values and
 * runs the application's own config step by reflection; tearDown blanks and then clears those same
 * keys. Playback runs by binding Robolectric-built service instances with bindable, handing them
 * their start intents with deliverStarts, and moving the main looper's clock with runClockUntil.
 * setUp swaps the default time zone so the scene slot is fixed, and tearDown restores it.
 */
package com.galmenia.sleep.soft.music.sounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.daltedex.business.utils.PreferenceStore;
import com.galmenia.sleep.soft.music.sounds.activity.CoursePlanRewardDialogActivity;
import com.galmenia.sleep.soft.music.sounds.activity.CoursePlayerActivity;
import com.galmenia.sleep.soft.music.sounds.activity.NewMainActivity;
import com.galmenia.sleep.soft.music.sounds.activity.PlayerActivity;
import com.galmenia.sleep.soft.music.sounds.bean.MusicsBean;
import com.galmenia.sleep.soft.music.sounds.fragment.HomeFragment;
import com.galmenia.sleep.soft.music.sounds.service.AudioListenService;
import com.galmenia.sleep.soft.music.sounds.service.CourseAudioListenService;
import com.galmenia.sleep.soft.music.sounds.utils.SettingsStore;
import com.galmenia.sleep.soft.music.sounds.utils.VipStatus;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import contentserver.ContentServer;

import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * The Home tab with the new homepage switched on through the remote config: the served
 * course data and its cache, the daily, scene, course-plan and premium cards, the promo banner, the
 * top-music grid and the switch buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /** The free items of the served course category (category_type 2); the paid ones never show. */
    private static final List<String> FREE_COURSES = Arrays.asList("Day 1: Breathe In", "Day 2: Let Go", "Day 3: Body Scan");
    /**
     * 3,600,000 ms. Together with DAY (86,400,000 ms) it back-dates the completion times stored
     * through SettingsStore.
     */
    private static final long HOUR = 60 * 60 * 1000L;
    private static final long DAY = 24 * HOUR;

    /**
     * Every key that remoteConfig wrote during the test, so tearDown resets exactly those. Being a
     * set, a key written twice is reset once.
     */
    private final Set<String> remoteKeys = new HashSet<>();
    /**
     * The zone that was the default before setUp changed it. tearDown puts it back.
     */
    private TimeZone zone;

    @Before
    public void setUp() throws Exception {
        AppRunner.forgetScreensOfOtherTests();
        // Whatever the machine's clock, it is now between 14:00 and 15:00: the break-at-work scene slot.
        zone = TimeZone.getDefault();
        // Example: at 20:xx UTC, zoneWhereItIsNow(14) gives GMT-06:00, where the local time is
        // 14:xx. Only the hour is shifted; the minutes stay those of the real clock.
        TimeZone.setDefault(zoneWhereItIsNow(14));
        // Granted before any launch, so the players can reach storage without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Every track the players open lasts a minute.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    @After
    public void tearDown() throws Exception {
        // Restored first, so any later step that reads the clock sees the machine's own zone.
        TimeZone.setDefault(zone);
        // Each key is first set to the empty string and run through the app's config step, so that
        // step sees it as empty rather than as the test's value. Only then is the override cleared
        // with null.
        for (String key : remoteKeys) {
            FirebaseRemoteConfig.getInstance().setRemoteValue(key, "");
        }
        runRemoteConfigStep();
        for (String key : remoteKeys) {
            FirebaseRemoteConfig.getInstance().setRemoteValue(key, null);
        }
        AppRunner.forgetScreensOfOtherTests();
    }

    /**
     * The daily card shows one of the free served courses, and a tap opens the course player with
     * just that course.
     */
    @Test
    public void dailyCardShowsAServedFreeCourseAndStartsTheCoursePlayerWithIt() throws Exception {
        // show_daily_recommendation is added to the homepage switch that launchHome always sets.
        Activity main = launchHome("show_daily_recommendation", "true");
        String title = text(main, R.id.title);
        // The shown title is the failure message, so a miss tells which title appeared.
        assertTrue(title, FREE_COURSES.contains(title));

        // R.id.shadow is the view on the daily card that takes the click.
        home(main).findViewById(R.id.shadow).performClick();
        Intent course = shadowOf(main).getNextStartedActivity();
        assertEquals(CoursePlayerActivity.class.getName(), course.getComponent().getClassName());
        // The extra is a list holding the single course whose title the card showed, and
        // /K_BEANS_POS 0 points at it.
        assertEquals(Arrays.asList(title), titles(course.getSerializableExtra("extra_music_bean")));
        assertEquals(0, course.getIntExtra("/K_BEANS_POS", -1));
    }

    @Test
    public void dailyCardReadsTheCachedCoursesWhenTheServerCannotBeReached() throws Exception {
        Activity main = launchHome("show_daily_recommendation", "true");
        // Saved so the finally block can point the app back at the real content server.
        String host = System.getProperty(ContentServer.HOST_PROPERTY);
        // Port 0 makes the system pick a free port. The socket closes when this block ends, so a
        // later connection to that port is refused and the app has to use what it cached.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty(ContentServer.HOST_PROPERTY, "127.0.0.1:" + closed.getLocalPort());
        }
        try {
            // The first launch already fetched the courses, and this second main screen has only
            // that cache to show.
            Activity again = AppRunner.startNext(new Intent(main, NewMainActivity.class));
            String title = text(again, R.id.title);
            assertTrue(title, FREE_COURSES.contains(title));
        } finally {
            System.setProperty(ContentServer.HOST_PROPERTY, host);
        }
    }

    @Test
    public void sceneCardPlaysForFiveMinutesThenShowsCompletedAndCanBeDismissed() throws Exception {
        // The scene's track is picked from the cached sample.json, which the next start reads.
        Activity first = launchHome();
        // A second start is needed because the scene track is read from the sample.json cached by
        // the first.
        Activity main = AppRunner.startNext(new Intent(first, NewMainActivity.class));
        // Registered before the click, so the player's bindService reaches this instance.
        AudioListenService service = bindable(AudioListenService.class);
        home(main).findViewById(R.id.scene_recommendation_layout).performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        // 5 × 60 × 1000 = 300,000 ms, the scene session length.
        assertEquals(5 * 60 * 1000, play.getIntExtra("extra_music_duration", 0));

        AppRunner.startNext(play);
        deliverStarts(service);
        // 400 seconds covers the 300 seconds of the session, with time to spare for the card to
        // update.
        runClockUntil(() -> "Completed".equals(text(main, R.id.scene_recommendation_btn)), 400);
        // Once the card reads "Completed", a further tap hides the card instead of starting
        // playback.
        home(main).findViewById(R.id.scene_recommendation_layout).performClick();
        assertEquals(View.GONE, home(main).findViewById(R.id.scene_recommendation_layout).getVisibility());
    }

    @Test
    public void planCardPlaysTodaysCourseAndItsEndCountsTheDayAndOpensTheReward() throws Exception {
        // With no stored progress, the plan card starts on day 1 with a Start button.
        Activity main = launchHome();
        assertEquals(Arrays.asList("Day 1", "Day 1: Breathe In", "Start"),
                Arrays.asList(text(main, R.id.day_num), text(main, R.id.course_name), text(main, R.id.play_state)));

        Intent course = playCourse(main);
        assertEquals(CoursePlayerActivity.class.getName(), course.getComponent().getClassName());
        // The course intent carries seven tracks and starts at position 0.
        assertEquals(7, titles(course.getSerializableExtra("extra_music_bean")).size());
        assertEquals(0, course.getIntExtra("/K_BEANS_POS", -1));
        // Each track lasts 60 s (set in setUp), so 120 seconds of clock is enough for the end of
        // the course to raise the done index from 0 to 1.
        runClockUntil(() -> SettingsStore.getCurrentCourseDoneIndex() == 1, 120);
        assertEquals("Replay", text(main, R.id.play_state));

        // The end of the course also started the reward dialog for day 1.
        Intent reward = shadowOf(main).getNextStartedActivity();
        assertEquals(CoursePlanRewardDialogActivity.class.getName(), reward.getComponent().getClassName());
        assertEquals(1, reward.getIntExtra("which_day", 0));
        Activity dialog = AppRunner.startNext(reward);
        assertTrue(AppRunner.visibleTexts(dialog.getWindow().getDecorView())
                .contains("Today's session is done. Come back tomorrow for the next one."));

        // Replaying the finished day counts nothing more.
        playCourse(main);
        // course_play_finished is waited for because the done index is already 1 and cannot mark
        // the end of the replay.
        runClockUntil(() -> PreferenceStore.getInstance().getBoolean("course_play_finished", false), 120);
        assertEquals(1, SettingsStore.getCurrentCourseDoneIndex());
        // No new reward dialog was started by the replay.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void finishedPlanRetryStartsItAgainFromDayOne() throws Exception {
        // The plan is played to its last day, so the card shows its finish layout.
        Activity main = finishTheLastDay();
        home(main).findViewById(R.id.course_retry).performClick();
        // Retry resets the plan to day 1, with no day done and no done time stored.
        assertEquals(Arrays.asList(1, 0, 0L), Arrays.asList(SettingsStore.getCurrentCourseIndex(),
                SettingsStore.getCurrentCourseDoneIndex(), SettingsStore.getCourseDoneTime()));
        assertEquals(View.VISIBLE, home(main).findViewById(R.id.course_item_layout).getVisibility());
        assertEquals(Arrays.asList("Day 1", "Start"), Arrays.asList(text(main, R.id.day_num), text(main, R.id.play_state)));
    }

    @Test
    public void finishedPlanHideTakesTheCardAwayForGood() throws Exception {
        // Hiding stores the card as invisible in SettingsStore, and the whole top block goes away.
        Activity main = finishTheLastDay();
        home(main).findViewById(R.id.course_gone).performClick();
        assertFalse(SettingsStore.getCourseVisible());
        assertEquals(View.GONE, home(main).findViewById(R.id.new_course_top_layout).getVisibility());
    }

    @Test
    public void switchButtonsOpenTheMusicAndCourseTabs() throws Exception {
        // The main screen opens on its first tab.
        Activity main = launchHome();
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        assertEquals(0, tabs.getSelectedTabPosition());
        home(main).findViewById(R.id.btn_switch_music).performClick();
        // Runs whatever the click posted to the main looper before the selected tab is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, tabs.getSelectedTabPosition());
        home(main).findViewById(R.id.btn_switch_course).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, tabs.getSelectedTabPosition());
    }

    @Test
    public void premiumCardShowsTheSkuPricesAndItsPurchaseEndsUnpaid() throws Exception {
        // The price variant is picked through show_which_price. The card lists the discount label,
        // the first-order and regular prices, and the button text.
        Activity main = launchHome("show_which_price", "premium_monthly_5.99_with_firstorder_discount");
        assertEquals(Arrays.asList("First order discount", "$2.99", "$5.99", "Go Premium"),
                AppRunner.visibleTexts(home(main).findViewById(R.id.premium_layout)));

        home(main).findViewById(R.id.premium_upgrade).performClick();
        // Gives the purchase attempt 300 ms to fail and show its toast. The user stays non-VIP and
        // the card stays.
        AppRunner.settle(300);
        assertEquals("Google Play billing is unavailable right now", ShadowToast.getTextOfLatestToast());
        assertFalse(VipStatus.isVip());
        assertEquals(View.VISIBLE, home(main).findViewById(R.id.premium_layout).getVisibility());
    }

    @Test
    public void promoBannerShowsOnlyWhenTheConfigHasOne() throws Exception {
        Activity main = launchHome();
        // The default config has no banner, so the promo layout is hidden.
        assertEquals(View.GONE, home(main).findViewById(R.id.item_banner_business_layout).getVisibility());

        // A banner entry with one image, one time range and an empty link. A restart is needed for
        // the Home tab to pick it up.
        remoteConfig("config", "{\"language\":[\"en\"],\"banner\":{\"showNum\":1,"
                + "\"imageList\":[\"default/SleepMusic/res/default/image/rain.jpg\"],"
                + "\"timeList\":[{\"start\":0,\"end\":4102444800000}],\"urlList\":[\"\"]}}");
        Activity again = AppRunner.startNext(new Intent(main, NewMainActivity.class));
        View banner = home(again).findViewById(R.id.item_banner_business_layout);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertNotNull(banner.findViewById(R.id.banner).findViewById(R.id.image));
    }

    @Test
    public void topMusicTilePlaysItsTrack() throws Exception {
        Activity main = launchHome();
        RecyclerView grid = home(main).findViewById(R.id.topMusicList);
        // The second tile of the grid. Its lock icon is the view that takes the click.
        View tile = grid.getChildAt(1);
        String title = ((TextView) tile.findViewById(R.id.music_item_tv_content)).getText().toString();
        tile.findViewById(R.id.iv_is_lock).performClick();

        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(title, ((MusicsBean) play.getSerializableExtra("extra_music_bean")).getTitle());
        // The player gets the grid's whole list, in the order the grid shows it.
        assertEquals(AppRunner.visibleTexts(grid), titles(play.getSerializableExtra("extra_music_list")));
    }

    /** The plan moves to the next day only once today's course was finished, and a day has passed. */
    @Test
    public void planDayAdvancesOnlyAfterAFinishedCourseOnALaterDay() throws Exception {
        // Each check below stores progress and then starts a fresh main screen, which reads the
        // stored values when it builds the plan card.
        Activity main = launchHome();
        // Day 1 finished an hour ago: still day 1, to replay.
        SettingsStore.setCurrentCourseDoneIndex(1);
        SettingsStore.setCourseDoneTime(System.currentTimeMillis() - HOUR);
        // Example: done index 1 and done time one hour ago give day 1, Replay.
        assertPlanDay(AppRunner.startNext(new Intent(main, NewMainActivity.class)), "Day 1", "Replay");
        // Finished yesterday: today is day 2.
        SettingsStore.setCourseDoneTime(System.currentTimeMillis() - DAY);
        // The same done index with a done time one day back gives day 2, Start.
        assertPlanDay(AppRunner.startNext(new Intent(main, NewMainActivity.class)), "Day 2", "Start");
        // Day 2 never finished: it stays day 2 however long ago day 1 was.
        SettingsStore.setCourseDoneTime(System.currentTimeMillis() - 3 * DAY);
        assertPlanDay(AppRunner.startNext(new Intent(main, NewMainActivity.class)), "Day 2", "Start");
        // The plan has moved its current index to 2 and keeps it.
        assertEquals(2, SettingsStore.getCurrentCourseIndex());
    }

    /** The scene card's slot comes from the time of day; its stage from completions in that slot today. */
    @Test
    public void sceneStageFollowsTheSlotAndDayOfItsCompletion() throws Exception {
        // Taken before launch, so every back-dated time below is relative to the same instant.
        long now = System.currentTimeMillis();
        Activity main = launchHome();
        // setUp put the clock in the 14:00 to 15:00 hour, so the Break at Work card is the one
        // shown.
        assertScene(main, "Break at Work", "Start");
        // Done earlier in this slot today.
        SettingsStore.setTimeCompleteBreakAtWord(now - HOUR);
        assertScene(AppRunner.startNext(new Intent(main, NewMainActivity.class)), "Break at Work", "Completed");
        // Done in this slot yesterday, and this morning in the morning slot.
        SettingsStore.setTimeCompleteBreakAtWord(now - DAY);
        SettingsStore.setTimeCompleteMorningAdjustment(now - 3 * HOUR);
        assertScene(AppRunner.startNext(new Intent(main, NewMainActivity.class)), "Break at Work", "Start");
        // The morning card was dismissed: this slot's card still shows; dismissed in this slot, it doesn't.
        SettingsStore.setTimeClickComplete(now - 3 * HOUR);
        assertScene(AppRunner.startNext(new Intent(main, NewMainActivity.class)), "Break at Work", "Start");
        SettingsStore.setTimeClickComplete(now - HOUR);
        Activity dismissed = AppRunner.startNext(new Intent(main, NewMainActivity.class));
        assertEquals(View.GONE, home(dismissed).findViewById(R.id.scene_recommendation_layout).getVisibility());
    }

    /** Starts the app with the new homepage and the given remote-config values; no screen left pending. */
    private Activity launchHome(String... keysAndValues) throws Exception {
        // show_new_homepage_v2 always comes first, so every test sees the new homepage. Later
        // pairs are applied after it.
        List<String> values = new ArrayList<>(Arrays.asList("show_new_homepage_v2", "true"));
        values.addAll(Arrays.asList(keysAndValues));
        remoteConfig(values.toArray(new String[0]));
        Activity main = AppRunner.launch();
        // Allows one second for the start-up requests and downloads to finish before anything is
        // checked.
        AppRunner.settle(1000);
        // screens the start opened beside the main one
        AppRunner.forgetStarted();
        // Each getNextStartedService call removes one queued intent, so the empty loop drains the
        // queue. deliverStarts then sees only the starts made after launch.
        while (shadowOf(main.getApplication()).getNextStartedService() != null) {
            // services the start began
        }
        return main;
    }

    /** Sets remote-config values and runs the app's own config step with them, as a start that fetched them. */
    private void remoteConfig(String... keysAndValues) throws Exception {
        // Arguments come in key and value pairs. An odd count would index past the end of the
        // array.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            FirebaseRemoteConfig.getInstance().setRemoteValue(keysAndValues[i], keysAndValues[i + 1]);
            remoteKeys.add(keysAndValues[i]);
        }
        // The values take effect only when the config step runs, as it would after a fetch.
        runRemoteConfigStep();
    }

    private static void runRemoteConfigStep() throws Exception {
        // getDeclaredMethod finds the method only where BaseApplication itself declares it, and
        // setAccessible lets a non-public method be called. The Robolectric application must
        // therefore be a BaseApplication.
        Method step = BaseApplication.class.getDeclaredMethod("initRemoteConfig");
        step.setAccessible(true);
        step.invoke(RuntimeEnvironment.getApplication());
    }

    /** Day 7 of the plan, played through to its end on the plan card. */
    private Activity finishTheLastDay() throws Exception {
        // Current day 7 with 6 days done means the last day is not done yet. Playing it raises the
        // done index to 7.
        SettingsStore.setCurrentCourseIndex(7);
        SettingsStore.setCurrentCourseDoneIndex(6);
        Activity main = launchHome();
        playCourse(main);
        runClockUntil(() -> SettingsStore.getCurrentCourseDoneIndex() == 7, 120);
        assertEquals(View.VISIBLE, home(main).findViewById(R.id.course_finish_layout).getVisibility());
        return main;
    }

    /** Taps the plan card and starts the course player it opens, with its audio service. */
    private static Intent playCourse(Activity main) throws Exception {
        // Registered before the click, so the player started by the click binds to this instance.
        CourseAudioListenService service = bindable(CourseAudioListenService.class);
        home(main).findViewById(R.id.course_item_layout).performClick();
        Intent course = shadowOf(main).getNextStartedActivity();
        AppRunner.startNext(course);
        // Hands the service the start intents the player sent while it was being created.
        deliverStarts(service);
        return course;
    }

    /** Creates the service and lets bindService reach it, as the system would. */
    private static <T extends Service> T bindable(Class<T> type) {
        Application app = RuntimeEnvironment.getApplication();
        // create() runs the service's onCreate. The returned instance is the one both the binding
        // and deliverStarts use.
        T service = Robolectric.buildService(type).create().get();
        Intent intent = new Intent(app, type);
        // Any bindService for an intent matching this one gets this service's own binder, as the
        // system would return it.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type), service.onBind(intent));
        return service;
    }

    /** Hands the service the start commands the app has sent it. */
    private static void deliverStarts(Service service) {
        Application app = RuntimeEnvironment.getApplication();
        // Each call removes one queued intent. Intents meant for other services are removed too,
        // without being delivered.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (service.getClass().getName().equals(started.getComponent().getClassName())) {
                // Flags 0 and start id 1, as for a first plain start.
                service.onStartCommand(started, 0, 1);
            }
        }
    }

    /** Runs the clock a second at a time, letting downloads go on, until done. */
    private static void runClockUntil(BooleanSupplier done, int maxSeconds) throws InterruptedException {
        // The condition is checked before each one-second step, so a condition that is already
        // true costs no clock time.
        for (int seconds = 0; seconds < maxSeconds; seconds++) {
            if (done.getAsBoolean()) {
                return;
            }
            // Advances the main looper's clock by one second and runs every task that becomes due.
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            // Real sleep, so downloads on other threads can move forward while the looper's clock
            // is stopped.
            Thread.sleep(20);
        }
        throw new AssertionError("not done after " + maxSeconds + " s");
    }

    /** A fixed-offset zone in which the hour of the day is now the given one. */
    private static TimeZone zoneWhereItIsNow(int hour) {
        // Example: UTC hour 3 and hour 14 give (11 % 24 + 24) % 24 = 11. UTC hour 20 gives (-6 +
        // 24) % 24 = 18. The outer +24 and % 24 keep the offset between 0 and 23 even when the
        // difference is negative.
        int offset = ((hour - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY)) % 24 + 24) % 24;
        // Offsets above 12 become negative so the zone stays within GMT-11 to GMT+12. %+03d writes
        // the sign and two digits, for example GMT-06:00.
        return TimeZone.getTimeZone(String.format("GMT%+03d:00", offset > 12 ? offset - 24 : offset));
    }

    private static void assertPlanDay(Activity main, String day, String state) {
        assertEquals(Arrays.asList(day, state), Arrays.asList(text(main, R.id.day_num), text(main, R.id.play_state)));
    }

    private static void assertScene(Activity main, String title, String button) {
        assertEquals(View.VISIBLE, home(main).findViewById(R.id.scene_recommendation_layout).getVisibility());
        assertEquals(Arrays.asList(title, button), Arrays.asList(text(main, R.id.scene_recommendation_title),
                text(main, R.id.scene_recommendation_btn)));
    }

    private static String text(Activity main, int id) {
        return ((TextView) home(main).findViewById(id)).getText().toString();
    }

    /** The Home tab's page. */
    private static View home(Activity main) {
        // Searches the support fragment manager, so the main screen must be a FragmentActivity
        // holding a HomeFragment.
        for (Fragment fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no Home tab");
    }

    private static List<String> titles(Object musics) {
        List<String> titles = new ArrayList<>();
        // The extra must be a list of MusicsBean. Any other element type fails the cast.
        for (Object music : (List<?>) musics) {
            titles.add(((MusicsBean) music).getTitle());
        }
        return titles;
    }
}
