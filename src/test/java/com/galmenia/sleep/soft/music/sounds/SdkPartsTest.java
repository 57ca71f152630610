/*
 * Exercises parts of the business SDK as the app uses them: ad slots on the main and player
 * screens that get no ad, impression counts sent when the main screen is left, the remote config's
 * in-app popup, a push message's notification and tap, the cover shown while an exit ad is sought,
 * and a khttp file upload. It then checks the daily and interval ad limits and the renewal of the
 * activation token. Several tests point at the local content server from AppRunner. Usage records
 * are read after a random mark, so a test sees only what it caused. Started activities and
 * services are consumed from Robolectric's queues in order.
 */
package com.galmenia.sleep.soft.music.sounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daltedex.business.bbase;
import com.daltedex.business.config.SettingId;
import com.daltedex.business.func.firebase.push.PushMessagingService;
import com.daltedex.business.func.noah.activation.ActivationGate;
import com.daltedex.business.utils.PreferenceStore;
import com.daltedex.usage.UsageManager;
import com.galmenia.sleep.soft.music.sounds.activity.NewMainActivity;
import com.galmenia.sleep.soft.music.sounds.activity.PlayerActivity;
import com.galmenia.sleep.soft.music.sounds.activity.SplashActivity;
import com.galmenia.sleep.soft.music.sounds.activity.WebViewActivity;
import com.galmenia.sleep.soft.music.sounds.app.BannerPopupCallback;
import com.galmenia.sleep.soft.music.sounds.bbase.ads.DailyLimit;
import com.galmenia.sleep.soft.music.sounds.bbase.ads.IntervalLimit;
import com.galmenia.sleep.soft.music.sounds.fragment.ExitProgressFragment;
import com.galmenia.sleep.soft.music.sounds.http.api.ResourceUploader;
import com.galmenia.sleep.soft.music.sounds.manager.downloadmanager.DownloadHelper;
import com.galmenia.sleep.soft.music.sounds.service.NotificationService;
import com.galmenia.sleep.soft.music.sounds.utils.FileIoUtils;
import com.galmenia.sleep.soft.music.sounds.utils.GlobalSwitch;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.gz.inappmsg.activity.DialogActivity;

import contentserver.ContentServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import vip.frendy.khttp.UploadKtKt;

/**
 * The business SDK's parts on their stand-ins: ad slots that never fill, the usage
 * counts sent to the content server, the in-app popup from the remote config, push messages, the
 * exit cover and the khttp upload; then the ad limits and the activation they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkPartsTest {
    /** The remote config's in-app message: one popup, shown once, linking to the server's page. */
    private static final String CONFIG = "{\"popup\":{\"imageList\":[\"default/SleepMusic/res/default/image/rain.jpg\"],"
            + "\"timeList\":[{\"start\":0,\"end\":4102444800000}],\"urlList\":[\"%s/promo/index.html\"],"
            + "\"showTimes\":[1],\"tagList\":[\"spring\"]}}";

    private Application app;

    /** The remote config is fetched when the app starts, so it must hold the popup before that. */
    @BeforeClass
    public static void remoteConfigCarriesAPopup() throws Exception {
        // String.format puts the server's address where %s stands, so the popup's link points at
        // that server.
        FirebaseRemoteConfig.getInstance().setRemoteValue("config", String.format(CONFIG, serverUrl()));
    }

    @AfterClass
    public static void remoteConfigWithoutPopup() {
        // Cleared after the class so that launches in other test classes find no popup.
        FirebaseRemoteConfig.getInstance().setRemoteValue("config", "");
    }

    @Before
    public void device() {
        app = RuntimeEnvironment.getApplication();
        // A device has an id; the SDK asks for material only on a device that has one.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c9a1e2b7d4c60");
    }

    @After
    public void switchBackOn() {
        // Tests that turn the switch off rely on this to leave it on for later tests.
        GlobalSwitch.setEnabled(true);
    }

    private static String serverUrl() throws Exception {
        // The popup link, the push links and the upload URL are all built from this address.
        return "https://127.0.0.1:" + AppRunner.server().getPort();
    }

    /** A mark in the usage records, so a test reads only what came after it. */
    private static String mark() {
        // A random UUID makes each mark unique, so an older mark can't be mistaken for this one.
        String mark = UUID.randomUUID().toString();
        bbase.usage().record("test_mark", mark);
        // Returned in the key=value form that records take, so recordsSince can find it.
        return "test_mark=" + mark;
    }

    private static List<String> recordsSince(String mark) {
        List<String> records = UsageManager.getRecords();
        // The sublist starts at the last occurrence of the mark, so it includes the mark and every
        // later record; if the mark is not found, lastIndexOf gives -1 and subList throws.
        return records.subList(records.lastIndexOf(mark), records.size());
    }

    /** The next activity started anywhere in the app that is of the given type. */
    private Intent started(Class<? extends Activity> type) {
        // Intents are consumed in order, so any ahead of the match are lost to later calls;
        // intents with no component, such as implicit views, are passed over.
        for (Intent intent = shadowOf(app).getNextStartedActivity(); intent != null; intent = shadowOf(app).getNextStartedActivity()) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " started");
    }

    private static void destroy(Activity activity) {
        // The shadow's private controller field is read so the activity can be taken through
        // pause, stop and destroy in order; this needs an activity built by an ActivityController.
        ActivityController<?> controller = ReflectionHelpers.getField(shadowOf(activity), "controller");
        controller.pause().stop().destroy();
    }

    @Test
    public void theMainScreensAdSlotsEndWithoutAnAd() throws Exception {
        // The switch is on from the start and nothing turns it off; while on, the lists get no ad
        // slots.
        GlobalSwitch.setEnabled(false);
        // Marked before the launch, so the launch's ad requests are counted.
        String mark = mark();
        Activity main = AppRunner.launch();
        // The SDK server's function data puts an ad second in the Sleep list; with no fill the slot
        // shows its own track.
        assertTrue(FileIoUtils.readFileText(DownloadHelper.getInstance().getSaveDir() + "201.func").contains("\"Sleep\""));
        RecyclerView lists = main.findViewById(R.id.type_list_view);
        // Scrolling lays out the lists around the second one, so the Sleep list can be found among
        // the children.
        lists.scrollToPosition(1);
        AppRunner.settle(200);
        View slot = null;
        // Searches the laid-out lists for the one whose first text is Sleep and takes its second
        // item, where the ad goes.
        for (int i = 0; slot == null; i++) {
            if (AppRunner.visibleTexts(lists.getChildAt(i)).get(0).equals("Sleep")) {
                slot = ((RecyclerView) lists.getChildAt(i).findViewById(R.id.rv_recyclerview)).getChildAt(1);
            }
        }
        // The slot shows the track with the ad material view hidden.
        assertEquals("Slight Drum", AppRunner.visibleTexts(slot).get(0));
        assertEquals(View.GONE, slot.findViewById(R.id.bmvc_material).getVisibility());
        List<String> records = recordsSince(mark);
        // Requests were made for 201 with the Sleep category and for 211, yet nothing was recorded
        // as shown.
        assertTrue(records.toString(), records.contains("rainbow_request/201={category=Sleep}"));
        assertTrue(records.toString(), records.contains("rainbow_request/211={}"));
        for (String record : records) {
            assertFalse(record, record.startsWith("rainbow_shown"));
        }
        // The main screen's own ad area stays hidden as well.
        assertEquals(View.GONE, main.findViewById(R.id.layout_model_ad).getVisibility());

        // The player page asks for its ad after 15 s, and after each miss 15 s later again.
        FirebaseRemoteConfig.getInstance().setRemoteValue("ad_frequency_v2", "single_one");
        // Fetching and activating are done before the player opens, so it reads the new frequency.
        FirebaseRemoteConfig.getInstance().fetch();
        FirebaseRemoteConfig.getInstance().activateFetched();
        try {
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // The first track's lock icon in the first list is clicked, once laid out, to open the
            // player.
            lists.scrollToPosition(0);
            AppRunner.settle(200);
            ((RecyclerView) lists.getChildAt(0).findViewById(R.id.rv_recyclerview)).getChildAt(0).findViewById(R.id.iv_is_lock).performClick();
            Activity player = AppRunner.startNext(started(PlayerActivity.class));
            // A fresh mark, so only the player's requests are counted.
            mark = mark();
            // Two 15-second idles, each followed by settling, give two misses and so two requests
            // for 203.
            for (int i = 0; i < 2; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
                AppRunner.settle(100);
            }
            assertEquals(2, Collections.frequency(recordsSince(mark), "rainbow_request/203={}"));
            // No ad view was ever added to the player's ad container.
            assertEquals(0, ((android.view.ViewGroup) player.findViewById(R.id.adView)).getChildCount());
            destroy(player);
        } finally {
            // Cleared even if an assertion fails, so later tests see no frequency value.
            FirebaseRemoteConfig.getInstance().setRemoteValue("ad_frequency_v2", null);
        }
    }

    @Test
    public void leavingTheMainScreenSendsTheCountsAndClearsThemAlsoWhenSendingFails() throws Exception {
        ContentServer server = AppRunner.server();
        Activity main = AppRunner.launch();
        // The first track of the first list was shown, so it has impressions to send.
        int shown = ResourceUploader.pendingResources.get(101).getImpression();
        // The server's count before leaving, so the check is relative to whatever earlier tests
        // sent.
        int held = server.getDataCount(101, "impression");
        destroy(main);
        AppRunner.settle(1500);
        // Exactly the pending impressions reached the server, and the pending map was emptied.
        assertEquals(held + shown, server.getDataCount(101, "impression"));
        assertTrue(ResourceUploader.pendingResources.isEmpty());

        main = AppRunner.startNext(new Intent(app, NewMainActivity.class));
        // Reopening the main screen records new impressions to send.
        assertFalse(ResourceUploader.pendingResources.isEmpty());
        String host = System.getProperty(ContentServer.HOST_PROPERTY);
        // Binding port 0 gets a free port, and closing the socket at the end of the block leaves
        // nothing listening there, so the send fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty(ContentServer.HOST_PROPERTY, "127.0.0.1:" + closed.getLocalPort());
        }
        try {
            destroy(main);
            AppRunner.settle(1500);
        } finally {
            // The host is restored even if leaving the screen throws.
            System.setProperty(ContentServer.HOST_PROPERTY, host);
        }
        // The pending counts are cleared although the send failed, and the server's count is
        // unchanged.
        assertTrue(ResourceUploader.pendingResources.isEmpty());
        assertEquals(held + shown, server.getDataCount(101, "impression"));
    }

    @Test
    public void thePopupOfTheRemoteConfigShowsAndItsImageOpensItsPage() throws Exception {
        // A static flag is reset so that a click from an earlier test does not carry over.
        BannerPopupCallback.bannerClicked = false;
        AppRunner.launch();
        // The popup comes 25 s after the main screen opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        // The popup opens in a DialogActivity, whose fragment tagged "dialog" holds it.
        FragmentActivity dialog = (FragmentActivity) AppRunner.startNext(started(DialogActivity.class));
        DialogFragment popup = (DialogFragment) dialog.getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue(popup.getDialog().isShowing());
        // Tapping the image opens the web view at the URL from the config and finishes the popup's
        // activity.
        popup.getView().findViewById(R.id.image).performClick();
        assertEquals(serverUrl() + "/promo/index.html", started(WebViewActivity.class).getStringExtra("url"));
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void aPushPostsNotification291AndItsTapFollowsItsLinks() throws Exception {
        PushMessagingService service = Robolectric.buildService(PushMessagingService.class).create().get();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        String page = serverUrl() + "/promo/index.html";
        // The first push carries an old link and another title; the second push must replace it.
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("url", serverUrl() + "/old.html"),
                new RemoteMessage.Notification("Last week", "")));
        Map<String, String> links = new HashMap<>();
        links.put("url", page);
        // play names a package, which the tap opens as a market link.
        links.put("play", "com.example.sleep");
        service.onMessageReceived(new RemoteMessage(links, new RemoteMessage.Notification("Sleep better", "Tonight's sounds are ready")));
        // The later push takes the place of the first, and its tap follows its own links.
        assertEquals(1, shadowOf(manager).size());
        // The later push is found under id 291.
        Notification push = shadowOf(manager).getNotification(291);
        assertEquals("Sleep better", push.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Tonight's sounds are ready", push.extras.getString(Notification.EXTRA_TEXT));
        // Sending the tap's PendingIntent starts the splash screen; once that runs, the links are
        // opened as ACTION_VIEW starts.
        push.contentIntent.send();
        AppRunner.startNext(started(SplashActivity.class));
        List<String> opened = new ArrayList<>();
        for (Intent intent = shadowOf(app).getNextStartedActivity(); intent != null; intent = shadowOf(app).getNextStartedActivity()) {
            if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                opened.add(intent.getDataString());
            }
        }
        // Sorting puts https before market, so the comparison does not depend on the order the
        // links were opened.
        Collections.sort(opened);
        assertEquals(Arrays.asList(page, "market://details?id=com.example.sleep"), opened);
    }

    @Test
    public void leavingTheMainScreenCoversItWhileTheExitAdIsSoughtThenCloses() throws Exception {
        // Turned off as in the ad-slot test; switchBackOn restores it.
        GlobalSwitch.setEnabled(false);
        FragmentActivity main = (FragmentActivity) AppRunner.launch();
        // Drains the services started by the launch, so the check at the end sees only the one
        // started on exit.
        while (shadowOf(app).getNextStartedService() != null) {
            // what the launch started
        }
        main.onBackPressed();
        // Pending fragment transactions run now, so the cover is added before the check.
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(main.getSupportFragmentManager().getFragments().toString(), hasExitCover(main));
        // The screen stays open while the cover is shown.
        assertFalse(main.isFinishing());
        AppRunner.settle(300);
        // No exit ad comes: the cover goes, the main service that waited for the exit starts and
        // the screen closes.
        assertFalse(hasExitCover(main));
        assertTrue(main.isFinishing());
        assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    private static boolean hasExitCover(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ExitProgressFragment && fragment.isAdded()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void khttpUploadsAFileToTheServerReportingItsProgress() throws Exception {
        File file = new File(app.getCacheDir(), "sounds.bin");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // 40,000 zero bytes; only the size matters, not the contents.
            out.write(new byte[40000]);
        }
        // The callbacks report through atomics and a latch, which the test reads once the response
        // has come.
        AtomicLong written = new AtomicLong();
        AtomicLong total = new AtomicLong();
        AtomicReference<String> reply = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        String url = serverUrl() + "/upload";
        UploadKtKt.upload(request -> {
            request.setUrl(url);
            request.setFile(file);
            request.setFileKey("file");
            request.setOnRequestProgress((bytes, length) -> {
                written.set(bytes);
                total.set(length);
                return kotlin.Unit.INSTANCE;
            });
            request.setOnResponse(response -> {
                try {
                    reply.set(response.body().string());
                } catch (java.io.IOException e) {
                    reply.set(e.toString());
                }
                done.countDown();
                return kotlin.Unit.INSTANCE;
            });
            return kotlin.Unit.INSTANCE;
        });
        // Waits at most 10 s for the response.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // The request body is larger than the file because the form field's framing wraps it, and
        // the last progress report reaches that total.
        assertTrue(total.get() > file.length());
        assertEquals(total.get(), written.get());
        // The server's reply echoes the size it received, which must equal the reported total.
        assertEquals("{\"error_code\":0,\"msg\":\"ok\",\"size\":" + total.get() + "}", reply.get());
    }

    @Test
    public void theDailyLimitAllowsItsShowsPerDayAndTheIntervalLimitSkipsOpportunitiesAfterAShow() throws Exception {
        // Robolectric's framework clock starts at the epoch; a device's reads the wall clock that the
        // app's timestamps come from.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // The constructor is taken by reflection and made accessible before use.
        Constructor<DailyLimit> newDaily = DailyLimit.class.getDeclaredConstructor(String.class, int.class);
        newDaily.setAccessible(true);
        // A random key keeps this test's stored counts apart from any left by earlier runs.
        String key = UUID.randomUUID().toString();
        // A limit of 2 shows a day: after two shows, canShow turns false.
        DailyLimit daily = newDaily.newInstance(key, 2);
        assertTrue(daily.canShow());
        daily.showIncrease();
        assertTrue(daily.canShow());
        daily.showIncrease();
        assertFalse(daily.canShow());
        // Yesterday's shows don't count today; today's first show starts the count again.
        PreferenceStore.getInstance().putLong("ad_last_show_data_time_millis_" + key, System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1));
        assertTrue(daily.canShow());
        // Two more shows reach the limit for the new day.
        daily.showIncrease();
        daily.showIncrease();
        assertFalse(daily.canShow());

        // Interval 2: after a show, two opportunities pass before the next.
        IntervalLimit interval = new IntervalLimit(key, 2);
        interval.opportunityIncrease();
        // The first opportunity, with no show before it, may show.
        assertTrue(interval.canShow());
        interval.showIncrease();
        assertFalse(interval.canShow());
        interval.opportunityIncrease();
        // One opportunity after the show is not enough; the second one is.
        assertFalse(interval.canShow());
        interval.opportunityIncrease();
        assertTrue(interval.canShow());
    }

    @Test
    public void activationIsRequestedAgainWhenTheTokenIsMissingOrTheAppVersionChanged() {
        PreferenceStore store = PreferenceStore.getInstance();
        // An empty token counts as not activated.
        store.putString(SettingId.ACTIVATE_TOKEN, "");
        assertFalse(ActivationGate.isActivated(app));
        // Asking for the token gets a new one, stores it and makes it the SDK's auth token.
        String token = ActivationGate.getActivateToken(app);
        assertFalse(token.isEmpty());
        assertTrue(ActivationGate.isActivated(app));
        assertEquals(token, bbase.getAuthToken());

        // A token issued for an older version is replaced.
        store.putInt(SettingId.LAST_ACTIVATE_VERSION, BuildConfig.VERSION_CODE - 1);
        assertFalse(ActivationGate.isActivated(app));
        // A new token is issued, and the current version code is stored with it.
        assertFalse(token.equals(ActivationGate.getActivateToken(app)));
        assertEquals(BuildConfig.VERSION_CODE, store.getInt(SettingId.LAST_ACTIVATE_VERSION, 0));
        assertTrue(ActivationGate.isActivated(app));
    }
}
