package com.galmenia.sleep.soft.music.sounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.daltedex.billing.BillingManager;
import com.daltedex.billing.net.BaseBiRequest;
import com.daltedex.billing.net.BiException;
import com.daltedex.billing.net.ResultCallback;
import com.daltedex.billing.report.BiReporterImpl;
import com.daltedex.usage.UsageManager;
import com.galmenia.sleep.soft.music.sounds.abt.AbTestConfig;
import com.galmenia.sleep.soft.music.sounds.abt.PremiumGuideEnum;
import com.galmenia.sleep.soft.music.sounds.activity.NewMainActivity;
import com.galmenia.sleep.soft.music.sounds.activity.NewPremiumCenterActivity;
import com.galmenia.sleep.soft.music.sounds.activity.NewSMPremiumPurchaseActivity;
import com.galmenia.sleep.soft.music.sounds.activity.PlayerActivity;
import com.galmenia.sleep.soft.music.sounds.activity.SMPremiumPurchaseActivity;
import com.galmenia.sleep.soft.music.sounds.activity.SoundMixActivity;
import com.galmenia.sleep.soft.music.sounds.activity.VideoAdsDialogActivity;
import com.galmenia.sleep.soft.music.sounds.manager.SharedPrefs;
import com.galmenia.sleep.soft.music.sounds.manager.billing.BillingState;
import com.galmenia.sleep.soft.music.sounds.manager.billing.PurchaseStore;
import com.galmenia.sleep.soft.music.sounds.utils.Navigator;
import com.galmenia.sleep.soft.music.sounds.utils.VipStatus;
import com.galmenia.sleep.soft.music.sounds.utils.constants.AppConstants;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Premium and billing from the start, on the billing stand-in (unpaid unless a test
 * sets a purchase) and the ad stand-in (no fill).
 */
@RunWith(RobolectricTestRunner.class)
public class PremiumTest {
    private static final String BILLING_FAILED = "Google Play billing is unavailable right now";
    private static final long TWO_HOURS = 2 * 60 * 60 * 1000L;

    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // ButterKnife's tap debounce is process-wide; a tap at the end of an earlier test leaves it shut.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        // As in a fresh process: no SKU details cached by screens of earlier tests.
        BillingState.getInstance().setSkuDetails(null);
    }

    /** Closes the screens opened here and undoes what outlives a test in this process. */
    @After
    public void cleanUp() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
        BillingManager.clearPurchasesForTest();
        PurchaseStore.getInstance().revoke("sleep_sound_106");
        VipStatus.setVip(false);
        AbTestConfig.guidePage = PremiumGuideEnum.MONTHLY;
        AbTestConfig.centerTestDefault = true;
        AppConstants.debugEnabled = false;
        remoteTimerStyle("");
    }

    /** The remote config delivering the timer's style, as the app's fetch and activation take it. */
    private static void remoteTimerStyle(String style) {
        FirebaseRemoteConfig.getInstance().setRemoteValue("time_setting_style", style);
        FirebaseRemoteConfig.getInstance().fetch();
        FirebaseRemoteConfig.getInstance().activateFetched();
    }

    /** A locked Music-tab track opens the screen Navigator picks, with prices; buying ends unpaid. */
    @Test
    public void lockedTrackOpensThePurchaseScreenWithPricesAndBuyingEndsUnpaid() throws Exception {
        Activity main = AppRunner.launch();
        tapTrack(main, "Night Rain");
        Activity paywall = next(main);
        assertEquals(NewPremiumCenterActivity.class, paywall.getClass());
        // The prices are billing's: the screen asked for each SKU it shows.
        for (String sku : new String[]{"breeze_premium_weekly_7day_freetrial", "breeze_premium_monthly_19.99", "breeze_premium_monthly_7day_freetrial"}) {
            assertNotNull(sku, BillingState.getInstance().getSkuDetail(sku));
        }
        assertTrue(texts(paywall).toString(), texts(paywall).contains("$19.99/mon after trial"));

        paywall.findViewById(R.id.btn_continue_layout).performClick();
        AppRunner.settle(300);
        assertEquals(BILLING_FAILED, toastOf(paywall));
        assertFalse(paywall.isFinishing());
        assertFalse(VipStatus.isVip());
        tapTrack(main, "Night Rain");
        assertEquals(NewPremiumCenterActivity.class.getName(), nextName(main));
    }

    /** The other purchase screens open from their routes and show prices. */
    @Test
    public void theOtherPurchaseScreensShowPrices() throws Exception {
        Activity main = AppRunner.launch();
        // The A/B test settings screen's choices: no premium guide, then the package dialog too.
        AbTestConfig.guidePage = PremiumGuideEnum.DEFAULT;
        tapTrack(main, "Night Rain");
        Activity noGuide = next(main);
        assertShows(noGuide, "Only $2.49", "$4.99", "$0.99 Unlock this sound");
        // The video offer takes the single-sound button's place only after two closes.
        assertFalse(texts(noGuide).contains("Watch a video to unlock"));
        AbTestConfig.centerTestDefault = false;
        tapTrack(main, "Night Rain");
        assertShows(next(main), "$2.49", "$4.99/month", "$0.99 Unlock this sound");
        AbTestConfig.guidePage = PremiumGuideEnum.MONTHLY;

        Navigator.openPremiumCenter(main);
        assertShows(next(main), "$2.49", "$4.99");
        Navigator.openPremiumGuideSelect(main);
        Activity select = next(main);
        AppRunner.cellOf(select.getWindow().getDecorView(), "Sleep better").performClick();
        select.findViewById(R.id.btn_continue_layout).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        BillingState.getInstance().setSkuDetails(null);
        Activity pay = next(select);
        assertShows(pay, "$19.99/month, cancel anytime");
        assertNotNull(BillingState.getInstance().getSkuDetail("breeze_premium_monthly_19.99"));
        pay.findViewById(R.id.btn_continue_layout).performClick();
        AppRunner.settle(300);
        assertEquals(BILLING_FAILED, toastOf(pay));
        assertFalse(VipStatus.isVip());
        // Nothing in the app opens this older dialog any more.
        ActivityController<SMPremiumPurchaseActivity> older = Robolectric.buildActivity(SMPremiumPurchaseActivity.class).setup();
        opened.add(older);
        assertShows(older.get(), "$3.99", "$5.99");
    }

    /** Restore finds nothing while nothing is bought; with a purchase it turns VIP on and the gates open. */
    @Test
    public void restoreTurnsVipOnOnlyForAPurchaseAndThenTheGatesOpen() throws Exception {
        Activity main = AppRunner.launch();
        assertFalse(VipStatus.isVip());
        tapTrack(main, "Night Rain");
        restore(next(main));
        assertEquals("No premium purchase found", ShadowToast.getTextOfLatestToast());
        assertFalse(VipStatus.isVip());

        BillingManager.setPurchaseForTest("premium_account_monthly");
        AppRunner.settle(300);
        tapTrack(main, "Night Rain");
        restore(next(main));
        assertEquals("You are a premium member", ShadowToast.getTextOfLatestToast());
        assertTrue(VipStatus.isVip());
        tapTrack(main, "Night Rain");
        AppRunner.settle(300);
        assertEquals(PlayerActivity.class.getName(), nextName(main));
        assertFalse(texts(main).contains("Go Premium"));
        assertFalse(((NewMainActivity) main).shouldShowAds());
    }

    /** The VIP gates of the timer picker (over 90 min) and of premium mixes, before and after a purchase found at the start. */
    @Test
    public void theNoTimerChoiceAndPremiumMixesNeedVip() throws Exception {
        remoteTimerStyle("new_style_old_text");
        Activity main = AppRunner.launch();
        assertEquals(NewPremiumCenterActivity.class.getName(), chooseNoTimer(playerOf(main, "Rain")));
        assertEquals(NewPremiumCenterActivity.class.getName(), tapMix(main, "Night Storm"));

        BillingManager.setPurchaseForTest("breeze_premium_weekly_9.99");
        main = AppRunner.launch();
        assertTrue(VipStatus.isVip());
        // The start asked for the premium guide before the Music tab found the purchase; left unopened.
        nextName(main);
        assertNull(chooseNoTimer(playerOf(main, "Rain")));
        assertEquals(SoundMixActivity.class.getName(), tapMix(main, "Night Storm"));
    }

    /** With no video to show, the unlock dialog says to try again and the track stays locked. */
    @Test
    public void watchingAVideoWithoutAnAdSaysTryAgainAndTheTrackStaysLocked() throws Exception {
        Activity main = AppRunner.launch();
        Activity video = openUnlockDialog(main);
        assertTrue(texts(video).toString(), texts(video).contains("Watch video to unlock Night Rain"));

        video.findViewById(R.id.btn_watch_video).performClick();
        assertTrue(texts(video).contains("Loading video…"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("Try again", toastOf(video));
        assertFalse(texts(video).contains("Loading video…"));
        tapTrack(main, "Night Rain");
        assertEquals(NewSMPremiumPurchaseActivity.class.getName(), nextName(main));
    }

    /** The unlock window: a reward opens the track for two hours from its time, and not before it. */
    @Test
    public void aRewardUnlocksTheTrackForTwoHours() throws Exception {
        Activity main = AppRunner.launch();
        VideoAdsDialogActivity video = (VideoAdsDialogActivity) openUnlockDialog(main);
        // What a watched video reports; the ad stand-in never fills, so the test gives it.
        video.onReward();
        assertTrue(texts(video).toString(), texts(video).contains("Night Rain unlocked for 2 hr"));
        video.findViewById(R.id.btn_watch_video).performClick();
        assertEquals(PlayerActivity.class.getName(), nextName(video));
        tapTrack(main, "Night Rain");
        AppRunner.settle(300);
        assertEquals(PlayerActivity.class.getName(), nextName(main));

        for (long rewardTime : new long[] {System.currentTimeMillis() - TWO_HOURS, System.currentTimeMillis() + 60000L}) {
            SharedPrefs.getInstance().putLong2("106", rewardTime);
            tapTrack(main, "Night Rain");
            assertEquals(NewSMPremiumPurchaseActivity.class.getName(), nextName(main));
        }
    }

    /** Which purchases make VIP: a single track's purchase does not, and unlocks only that track. */
    @Test
    public void aSingleTrackPurchaseUnlocksOnlyThatTrack() throws Exception {
        BillingManager.setPurchaseForTest("sleep_sound_106");
        Activity main = AppRunner.launch();
        assertFalse(VipStatus.isVip());
        tapTrack(main, "Night Rain");
        AppRunner.settle(300);
        assertEquals(PlayerActivity.class.getName(), nextName(main));
        tapTrack(main, "Deep Sleep");
        restore(next(main));
        assertEquals("No premium purchase found", ShadowToast.getTextOfLatestToast());
        assertFalse(VipStatus.isVip());
    }

    /** The failed purchase path from the Music tab's own premium entrance: told, reported with its cause, VIP off. */
    @Test
    public void aPurchaseFromTheMusicTabEndsUnpaidWithItsCause() throws Exception {
        Activity main = AppRunner.launch();
        main.findViewById(R.id.premium_entrance).performClick();
        AppRunner.settle(300);
        assertEquals(BILLING_FAILED, toastOf(main));
        assertFalse(VipStatus.isVip());
        List<String> records = UsageManager.getRecords();
        String last = records.subList(Math.max(0, records.size() - 10), records.size()).toString();
        assertTrue(last, last.contains("cause=BILLING_UNAVAILABLE"));
        assertTrue(last, last.contains("sku=breeze_premium_monthly_7day_freetrial"));
    }

    /** The billing SDK's BI reporter and requests, as the app's billing config sets them up. */
    @Test
    public void billingBiEventsAndRequestsReachTheirEnds() throws Exception {
        AppRunner.server();
        BiReporterImpl.getInstance().reportEventWithValue("bi_probe", "shown");
        assertTrue(UsageManager.getRecords().contains("bi_probe=shown"));

        String server = BillingManager.getInstance().getConfig().getServerAddress();
        Map<String, Object> body = new HashMap<>();
        body.put("category_type", Arrays.asList(3));
        assertTrue(biPost(server + "/matrix/relax_music/column/conf", body).contains("\"error_code\":0"));
        assertEquals("error: there is no response data from server", biPost(server + "/matrix/relax_music/none", body));
    }

    // ---- how a user reaches things ----

    private static void tapTrack(Activity main, String title) {
        AppRunner.cellOf(main.findViewById(R.id.viewPager), title).findViewById(R.id.iv_is_lock).performClick();
    }

    /** Opens the mixes list from the main screen, taps a mix and names the screen that opens. */
    private String tapMix(Activity main, String title) throws Exception {
        Navigator.openMixesList(main);
        Activity mixes = next(main);
        AppRunner.cellOf(mixes.getWindow().getDecorView(), title).findViewById(R.id.iv_is_lock).performClick();
        return nextName(mixes);
    }

    private Activity playerOf(Activity main, String title) throws Exception {
        tapTrack(main, title);
        AppRunner.settle(300);
        return next(main);
    }

    /** Picks the player's timer entry over 90 min, "no timer", and names the screen that opens. */
    private String chooseNoTimer(Activity player) throws Exception {
        player.findViewById(R.id.iv_favor_time_setting).performClick();
        AppRunner.settle(300);
        RecyclerView timers = ShadowDialog.getLatestDialog().findViewById(R.id.rv_timers);
        timers.scrollToPosition(7);
        AppRunner.settle(100);
        timers.findViewHolderForAdapterPosition(7).itemView.performClick();
        AppRunner.settle(300);
        return nextName(player);
    }

    /** The no-guide purchase screen for Night Rain, closed, offers the rewarded video. */
    private Activity openUnlockDialog(Activity main) throws Exception {
        AbTestConfig.guidePage = PremiumGuideEnum.DEFAULT;
        tapTrack(main, "Night Rain");
        Activity paywall = next(main);
        paywall.findViewById(R.id.premium_close).performClick();
        return next(paywall);
    }

    private void restore(Activity paywall) throws InterruptedException {
        paywall.findViewById(R.id.tv_restore).performClick();
        AppRunner.settle(300);
    }

    /** Sends a BI request the way the billing SDK's requests do and gives its outcome. */
    private static String biPost(String url, Map<String, Object> body) throws InterruptedException {
        final String[] outcome = new String[1];
        new BaseBiRequest() {
            void send() {
                executeRequest(newRequestBuilder(url, body).post(buildRequestBody(body)).build(), new ResultCallback() {
                    @Override
                    public void onSuccess(String reply) {
                        outcome[0] = reply;
                    }

                    @Override
                    public void onError(BiException e) {
                        outcome[0] = "error:" + e.getMessage();
                    }
                });
            }
        }.send();
        for (int i = 0; i < 100 && outcome[0] == null; i++) {
            AppRunner.settle(50);
        }
        return outcome[0];
    }

    // ---- what a screen shows ----

    /** Starts the screen an activity just asked for; it is closed again after the test. */
    private Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen opened from " + from.getClass().getSimpleName(), intent);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        AppRunner.settle(500);
        return controller.get();
    }

    private static String nextName(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static List<String> texts(Activity activity) {
        return AppRunner.visibleTexts(activity.getWindow().getDecorView());
    }

    private static void assertShows(Activity activity, String... expected) {
        assertTrue(activity.getClass().getSimpleName() + texts(activity), texts(activity).containsAll(Arrays.asList(expected)));
    }

    /** The latest toast's text when that screen showed it, else null. */
    private static String toastOf(Context screen) {
        Toast toast = ShadowToast.getLatestToast();
        return toast != null && ReflectionHelpers.getField(toast, "mContext") == screen ? ShadowToast.getTextOfLatestToast() : null;
    }
}
