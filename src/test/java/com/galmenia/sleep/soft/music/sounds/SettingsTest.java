/*
 * Robolectric tests that launch the app through AppRunner, drive its screens by clicking views and
 * calling their public methods, then check the Intents each step started, the texts shown and the
 * state left behind. Remote config values and test purchases are set before AppRunner.launch,
 * because the app reads them as it starts. The helpers build on one another: openSettings reuses
 * openMeTab, and clickAndTakeNext clears the record of started activities before clicking, so the
 * Intent it returns belongs to that click alone. takeStarted drains the application's queue of
 * started activities up to a given type, and resetProcessWideState runs after every test to undo
 * the process-wide state the tests change.
 */
package com.galmenia.sleep.soft.music.sounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.customtabs.CustomTabsIntent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.daltedex.billing.BillingManager;
import com.daltedex.business.bbase;
import com.daltedex.business.config.SettingId;
import com.daltedex.business.utils.PreferenceStore;
import com.galmenia.sleep.soft.music.sounds.abt.AbTestConfig;
import com.galmenia.sleep.soft.music.sounds.abt.PremiumGuideEnum;
import com.galmenia.sleep.soft.music.sounds.activity.ABTestSettingActivity;
import com.galmenia.sleep.soft.music.sounds.activity.CheckUpdateActivity;
import com.galmenia.sleep.soft.music.sounds.activity.FreshmenChooseActivity;
import com.galmenia.sleep.soft.music.sounds.activity.HomePageDialogActivity;
import com.galmenia.sleep.soft.music.sounds.activity.MyFavoritesActivity;
import com.galmenia.sleep.soft.music.sounds.activity.NewPremiumCenterActivity;
import com.galmenia.sleep.soft.music.sounds.activity.NewSMPremiumPurchaseActivity;
import com.galmenia.sleep.soft.music.sounds.activity.NotificationActivity;
import com.galmenia.sleep.soft.music.sounds.activity.PremiumCenterActivity;
import com.galmenia.sleep.soft.music.sounds.activity.PremiumGuideSelectActivity;
import com.galmenia.sleep.soft.music.sounds.activity.SMCommonDialogActivity;
import com.galmenia.sleep.soft.music.sounds.activity.SMPremiumPurchaseActivity;
import com.galmenia.sleep.soft.music.sounds.activity.SMUpdateActivity;
import com.galmenia.sleep.soft.music.sounds.activity.SettingActivity;
import com.galmenia.sleep.soft.music.sounds.activity.TestActivity;
import com.galmenia.sleep.soft.music.sounds.activity.WebViewActivity;
import com.galmenia.sleep.soft.music.sounds.http.HttpUrlConstants;
import com.galmenia.sleep.soft.music.sounds.service.AudioListenService;
import com.galmenia.sleep.soft.music.sounds.ui.LoadingDialog;
import com.galmenia.sleep.soft.music.sounds.ui.dialogs.WaitDialog;
import com.galmenia.sleep.soft.music.sounds.ui.webview.WebAppInterface;
import com.galmenia.sleep.soft.music.sounds.utils.AppUpdateUtils;
import com.galmenia.sleep.soft.music.sounds.utils.FreeTimesTracker;
import com.galmenia.sleep.soft.music.sounds.utils.Navigator;
import com.galmenia.sleep.soft.music.sounds.utils.SettingsStore;
import com.galmenia.sleep.soft.music.sounds.utils.VipStatus;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The Me tab, the settings page, the dialog screens, the web page, the update prompt and the A/B
 * and test screens, each reached from the app's start.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Runs after each test. The three keys are exactly the ones the tests below set through
     * remoteValue, so each is overwritten before the next test launches the app.
     */
    @After
    public void resetProcessWideState() {
        // Remote values, purchases and the A/B screen's choices outlive a test in this process.
        for (String key : new String[]{"me_premium_entrance", "show_freshmen_choose_page", "upgrade_info"}) {
            remoteValue(key, "");
        }
        // Purchases registered through setPurchaseForTest would otherwise make the next test's
        // user VIP from launch.
        BillingManager.clearPurchasesForTest();
        // MONTHLY is the guide the A/B screen shows as checked in a fresh test, and it sends the
        // premium purchase entrance to NewPremiumCenterActivity; a DEFAULT left over from the A/B
        // test would change where that entrance leads.
        AbTestConfig.guidePage = PremiumGuideEnum.MONTHLY;
        AbTestConfig.soundMixShow = false;
    }

    /**
     * Delivers a remote config value as the remote config service would. The app fetches at its
     * start, which Robolectric runs before a test's own code.
     */
    static void remoteValue(String key, String value) {
        // Set, then fetch, then activate: the value goes through the same fetch and activation
        // steps the app's own start uses before it reads it.
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        config.setRemoteValue(key, value);
        config.fetch();
        config.activateFetched();
    }

    /** Selects the last tab, Me, of the main screen and returns the main screen. */
    static Activity openMeTab(Activity main) throws Exception {
        // The Me tab is taken to be the last tab, so with N tabs index N-1 is selected.
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        tabs.getTabAt(tabs.getTabCount() - 1).select();
        // Gives the tab switch and the Me page's layout time to run before callers look up its
        // rows.
        AppRunner.settle(300);
        return main;
    }

    /** Taps the Me tab's settings row and opens the page once its reveal animation has run. */
    static Activity openSettings(Activity main) throws Exception {
        openMeTab(main);
        // Clears starts queued by the launch, such as the premium guide, so the next started
        // activity is the settings page.
        AppRunner.forgetStarted();
        main.findViewById(R.id.me_settings).performClick();
        // 1500 ms covers the reveal animation; the start happens only after it, and with a shorter
        // wait next would be null and fail on getComponent.
        AppRunner.settle(1500);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        // startNext creates the settings activity from the captured Intent, and the caller then
        // works on that activity.
        return AppRunner.startNext(next);
    }

    /** Taps a view and takes what the tap started. */
    private static Intent clickAndTakeNext(Activity activity, int id) {
        // Without this the result could be an Intent queued earlier; with it, a click that starts
        // nothing returns null, which aPremiumUserIsToldSoAndOfferedNothing relies on.
        AppRunner.forgetStarted();
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String target(Intent intent) {
        // Used only for explicit Intents; implicit ones, such as the store and mail Intents, are
        // checked by their data and action instead.
        return intent.getComponent().getClassName();
    }

    @Test
    public void meTabRowsOpenTheirPages() throws Exception {
        // Set before launch, so the Me tab shows its Go Premium row for the click below.
        remoteValue("me_premium_entrance", "true");
        Activity main = openMeTab(AppRunner.launch());
        // containsAll ignores order and any other texts on the page; the version text V1.9.3
        // matches the version extra checked below.
        List<String> texts = AppRunner.visibleTexts(main.findViewById(R.id.me_settings).getRootView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Go Premium", "My Favorites", "Notifications",
                "Check for updates", "Settings", "V1.9.3")));
        assertEquals(PremiumCenterActivity.class.getName(), target(clickAndTakeNext(main, R.id.me_premium)));
        assertEquals(MyFavoritesActivity.class.getName(), target(clickAndTakeNext(main, R.id.me_favorites)));
        assertEquals(NotificationActivity.class.getName(), target(clickAndTakeNext(main, R.id.me_notifications)));
        Intent update = clickAndTakeNext(main, R.id.me_check_update);
        assertEquals(CheckUpdateActivity.class.getName(), target(update));
        // The Check for updates row hands the installed version name to the page it opens.
        assertEquals("1.9.3", update.getStringExtra("version"));
        // openSettings asserts on its own that the Settings row opens SettingActivity.
        openSettings(main);
    }

    @Test
    public void settingsRowsOpenTheirPagesAndOffersPremium() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity settings = openSettings(AppRunner.launch());
        assertEquals(NotificationActivity.class.getName(), target(clickAndTakeNext(settings, R.id.btn_notification)));
        Intent likeUs = clickAndTakeNext(settings, R.id.btn_like_us);
        // The rate row builds a market URI from the app's package name.
        assertEquals("market://details?id=" + app.getPackageName(), likeUs.getDataString());
        Intent feedback = clickAndTakeNext(settings, R.id.btn_feedback);
        // ACTION_SENDTO with a bare mailto URI lets only mail apps answer, and the subject is
        // passed as an extra.
        assertEquals(Intent.ACTION_SENDTO, feedback.getAction());
        assertEquals("mailto:", feedback.getDataString());
        assertEquals("Sleep Sounds Feedback", feedback.getStringExtra(Intent.EXTRA_SUBJECT));
        Intent privacy = clickAndTakeNext(settings, R.id.btn_privacy);
        assertEquals("https://docs.example/privacy-policy", privacy.getDataString());
        // The session extra is what CustomTabsIntent adds, so its presence shows the policy opens
        // in a Custom Tab rather than a plain view Intent.
        assertTrue(privacy.hasExtra(CustomTabsIntent.EXTRA_SESSION));
        // Without a purchase the premium row lists the offer and opens the premium center.
        assertEquals("1. Remove all ads \n2. Listen to all music (including paid items)for free",
                ((android.widget.TextView) settings.findViewById(R.id.tv_premium_status)).getText().toString());
        assertEquals(PremiumCenterActivity.class.getName(), target(clickAndTakeNext(settings, R.id.btn_premium_account)));
    }

    @Test
    public void aPremiumUserIsToldSoAndOfferedNothing() throws Exception {
        // Registered before launch so VipStatus already reports VIP when the Me tab is first
        // built.
        BillingManager.setPurchaseForTest("premium_account_monthly");
        remoteValue("me_premium_entrance", "true");
        Activity main = openMeTab(AppRunner.launch());
        assertTrue(VipStatus.isVip());
        // The premium row stays hidden for a VIP even though the remote entrance flag is on.
        assertEquals(View.GONE, main.findViewById(R.id.me_premium).getVisibility());
        Activity settings = openSettings(main);
        assertEquals("Congratulations ! You are already premium account!",
                ((android.widget.TextView) settings.findViewById(R.id.tv_premium_status)).getText().toString());
        // A null result means the row's click started no activity.
        assertNull(clickAndTakeNext(settings, R.id.btn_premium_account));
    }

    @Test
    public void personalDataConsentIsRevokedOnlyWhenConfirmed() throws Exception {
        Activity settings = openSettings(AppRunner.launch());
        // The rows are offered in the EU region only; the server-locating stand-in says GLOBAL.
        assertEquals(View.GONE, settings.findViewById(R.id.btn_send_personal_data).getVisibility());
        CheckBox send = settings.findViewById(R.id.cb_send_personal_data);
        // Sending starts as allowed. Each uncheck asks for confirmation first, so a click alone
        // does not change the box.
        assertTrue(send.isChecked());
        send.performClick();
        // Declining the dialog leaves both the box and the stored consent as they were.
        answerLatestDialog(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(send.isChecked());
        assertTrue(bbase.personalData().isSendingAllowed());
        send.performClick();
        // Confirming unchecks the box and withdraws consent in bbase's personal data state.
        answerLatestDialog(DialogInterface.BUTTON_POSITIVE);
        assertFalse(send.isChecked());
        assertFalse(bbase.personalData().isSendingAllowed());
        // A token is stored first so that reading null afterwards proves the erase row removed it.
        PreferenceStore.getInstance().putString(SettingId.ACTIVATE_TOKEN, "token");
        settings.findViewById(R.id.btn_erase_personal_data).performClick();
        assertNull(PreferenceStore.getInstance().getString(SettingId.ACTIVATE_TOKEN, null));
        // Consent lives in process-wide state that resetProcessWideState does not touch, so this
        // test restores it itself.
        bbase.personalData().setSendingAllowed(true);
    }

    private static void answerLatestDialog(int button) throws Exception {
        // The dialog must be an AlertDialog that has the requested button; the cast below fails
        // otherwise.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(button).performClick();
        // Lets the button's handler and any posted work finish before the caller checks the box.
        AppRunner.settle(100);
    }

    @Test
    public void dialogScreensShowAndLeadOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The chooser flag is set before launch because the first-start decision is made during
        // launch.
        remoteValue("show_freshmen_choose_page", "true");
        Activity main = AppRunner.launch();
        // A first start with the chooser on opens it; the choice is stored and the main screen
        // goes on to the premium guide.
        Activity choose = AppRunner.startNext(takeStarted(app, FreshmenChooseActivity.class));
        choose.findViewById(R.id.choose_sleep_better).performClick();
        // A choice must be selected before Next, which stores its title and closes the chooser.
        choose.findViewById(R.id.btn_next).performClick();
        AppRunner.settle(300);
        assertEquals("Sleep Better", SettingsStore.getUserChooseTitle(app));
        assertTrue(choose.isFinishing());
        assertNotNull(takeStarted(app, PremiumGuideSelectActivity.class));
        // With a chosen title the next start goes on without the chooser, to the guide.
        main = AppRunner.launch();
        assertNotNull(takeStarted(app, PremiumGuideSelectActivity.class));
        assertNull(takeStarted(app, FreshmenChooseActivity.class));
        // The reminder dialog in its work theme: its button plays a natural sound and closes it.
        Navigator.openCommonDialog(app, SMCommonDialogActivity.WORK_DIALOG);
        // Opened with the application as context, so the start is recorded on the application's
        // shadow rather than an activity's.
        Activity work = AppRunner.startNext(shadowOf(app).getNextStartedActivity());
        assertEquals(Arrays.asList("Time for a break. Relax with some calming sounds.", "Relax now"),
                AppRunner.visibleTexts(work.getWindow().getDecorView()));
        work.findViewById(R.id.btnPlayNow).performClick();
        Intent play = shadowOf(app).getNextStartedService();
        // Other services may have been started earlier, so started services are taken until the
        // audio service appears.
        while (!AudioListenService.class.getName().equals(target(play))) {
            play = shadowOf(app).getNextStartedService();
        }
        // The play type extra tells the service the sound was requested from the dialog.
        assertEquals("DIALOG_PLAY", play.getStringExtra("SERVICE_PLAY_TYPE"));
        assertTrue(work.isFinishing());
        // The promotion dialog opens the web page and closes.
        Navigator.openHomePageDialog(main);
        Activity promo = AppRunner.startNext(shadowOf(main).getNextStartedActivity());
        assertEquals(HomePageDialogActivity.class, promo.getClass());
        // The subscribe button starts the web page and finishes the promotion dialog in the same
        // click.
        assertEquals(WebViewActivity.class.getName(), target(clickAndTakeNext(promo, R.id.btn_subscribe)));
        assertTrue(promo.isFinishing());
        // The loading dialog covers the screen; the wait dialog stays up while purchases are restored.
        LoadingDialog loading = new LoadingDialog(main);
        loading.show();
        assertTrue(loading.isShowing());
        loading.dismiss();
        // With the guide reset to MONTHLY, this entrance opens NewPremiumCenterActivity; the A/B
        // test below shows it opening NewSMPremiumPurchaseActivity once DEFAULT is chosen.
        Navigator.openPremiumPurchase(main, "", SMPremiumPurchaseActivity.EntranceEnum.SETTING);
        Activity center = AppRunner.startNext(shadowOf(main).getNextStartedActivity());
        assertEquals(NewPremiumCenterActivity.class, center.getClass());
        center.findViewById(R.id.tv_restore).performClick();
        // Restore shows a WaitDialog at once, and this test registered no purchases.
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait instanceof WaitDialog && wait.isShowing());
        AppRunner.settle(300);
        // After 300 ms the restore has finished and the wait dialog has been dismissed.
        assertFalse(wait.isShowing());
    }

    @Test
    public void theWebPageFromTheServerCallsTheApp() throws Exception {
        Activity main = AppRunner.launch();
        // Discount page index 0 loads the promotion page at BASE_URL followed by the path below.
        Navigator.openWebViewDiscount(main, 0);
        Activity web = AppRunner.startNext(shadowOf(main).getNextStartedActivity());
        WebView view = web.findViewById(R.id.webView);
        String path = "/default/webpage/RelaxMusicBlackPromotion/index.html";
        assertEquals(HttpUrlConstants.BASE_URL + path, shadowOf(view).getLastLoadedUrl());
        // The stand-in server answers that URL over plain http.
        try (InputStream in = new URL(HttpUrlConstants.BASE_URL + path).openStream()) {
            // The \A delimiter makes Scanner return the whole response as one token, so contains
            // checks the full page for the script's call into the app.
            assertTrue(new Scanner(in).useDelimiter("\\A").next().contains("android.countDownDrawTime()"));
        }
        // The page's script calls, as the page makes them: one free draw a day, spent by a draw.
        WebAppInterface page = (WebAppInterface) shadowOf(view).getJavascriptInterface("android");
        assertFalse(page.isVip());
        assertEquals(1, page.getDrawTime());
        // Spending the day's single draw leaves 0, and the app then runs the page's update
        // function so the page redraws its count.
        page.countDownDrawTime();
        AppRunner.settle(100);
        assertEquals(0, page.getLeftUserDrawTimes());
        assertEquals("h5Interface.updateCount()", shadowOf(view).getLastEvaluatedJavascript());
        // Sharing the page it named earns the share draw once the share has been made.
        page.setShareUrl("https://example.org/offer", "offer_share");
        // The share button is shown on the UI thread after setShareUrl, so the test waits before
        // checking its visibility.
        AppRunner.settle(100);
        assertEquals(View.VISIBLE, web.findViewById(R.id.web_share).getVisibility());
        // The click starts a chooser; the send Intent inside it, under EXTRA_INTENT, carries the
        // shared URL as its text.
        Intent chooser = clickAndTakeNext(web, R.id.web_share);
        assertEquals("https://example.org/offer",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        // An OK result from the chooser counts as a made share, which marks the page shared and
        // adds one free draw.
        shadowOf(web).receiveResult(chooser, Activity.RESULT_OK, null);
        assertTrue(page.hasShared());
        assertEquals(1, FreeTimesTracker.getLeftTimes());
        // Paying from the page ends unpaid here, and the page says so.
        page.goPay();
        AppRunner.settle(300);
        // With billing unavailable, the page's pay call ends with this toast and leaves the user
        // non-VIP.
        assertEquals("Google Play billing is unavailable right now", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isVip());
    }

    @Test
    public void aNewerVersionIsOfferedOnceAndAnOlderNever() throws Exception {
        // The offered code 193 equals the installed code read below, so no prompt is started.
        remoteValue("upgrade_info", "{\"versionCode\":193,\"versionName\":\"1.9.3\",\"changelog\":\"Same\"}");
        Application app = RuntimeEnvironment.getApplication();
        Activity main = AppRunner.launch();
        assertEquals(193, (int) AppUpdateUtils.getVersionCode(app));
        assertNull(takeStarted(app, SMUpdateActivity.class));
        // A newer offer, and the check the next start would make.
        remoteValue("upgrade_info", "{\"versionCode\":200,\"versionName\":\"2.0\",\"changelog\":\"Faster start|New sounds\"}");
        bbase.updater().check();
        Activity prompt = AppRunner.startNext(takeStarted(app, SMUpdateActivity.class));
        // The changelog is split at the bar, so Faster start|New sounds becomes two lines of the
        // prompt.
        assertEquals(Arrays.asList("New version available", "V2.0 was Found", "Faster start", "New sounds", "Update", "Later"),
                AppRunner.visibleTexts(prompt.getWindow().getDecorView()));
        // The Update button opens the store's market URI and finishes the prompt.
        assertEquals("market://details?id=" + app.getPackageName(), clickAndTakeNext(prompt, R.id.btn_update).getDataString());
        assertTrue(prompt.isFinishing());
        // The same offer checked again starts no prompt, so each newer version is offered only
        // once.
        bbase.updater().check();
        assertNull(takeStarted(app, SMUpdateActivity.class));
        // Check for updates reads the store's page (the stand-in's offers 2.0.0) against the installed version.
        Activity check = checkForUpdates(main);
        // Here the version comes from the store page at the host named by the system property, not
        // from remote config.
        assertEquals("New version 2.0.0 is available", ((TextView) check.findViewById(R.id.tv_update_state)).getText().toString());
        Intent store = clickAndTakeNext(check, R.id.btn_update);
        assertEquals("https://" + System.getProperty(AppUpdateUtils.STORE_HOST_PROPERTY) + "/store/apps/details?id="
                + app.getPackageName() + "&hl=en", store.getDataString());
        // Raising the installed versionCode to 200 in the package manager shadow makes the same
        // store page count as current.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 200;
        check = checkForUpdates(main);
        assertEquals("You have the latest version", ((TextView) check.findViewById(R.id.tv_update_state)).getText().toString());
        assertEquals(View.GONE, check.findViewById(R.id.btn_update).getVisibility());
    }

    /** Opens Check for updates from the Me tab and waits for its look-up to end. */
    private static Activity checkForUpdates(Activity main) throws Exception {
        Activity check = AppRunner.startNext(clickAndTakeNext(openMeTab(main), R.id.me_check_update));
        TextView state = check.findViewById(R.id.tv_update_state);
        // Polls at most 100 times, 100 ms each, so about 10 s in all, while the page still shows
        // its checking text; it returns the page either way.
        for (int i = 0; i < 100 && state.getText().toString().equals("Checking for updates…"); i++) {
            AppRunner.settle(100);
        }
        return check;
    }

    /** Takes the started activities up to the first of the given type; null when none is. */
    static Intent takeStarted(Application app, Class<?> type) {
        // Each Intent taken is consumed, so a later call sees only what follows the match; if the
        // queue empties first the result is null.
        for (Intent next = shadowOf(app).getNextStartedActivity(); next != null; next = shadowOf(app).getNextStartedActivity()) {
            if (type.getName().equals(target(next))) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void anABChoiceIsKeptAndChangesWhereThePaywallLeads() throws Exception {
        Activity main = AppRunner.launch();
        Navigator.openABTestSettings(main);
        Activity ab = AppRunner.startNext(shadowOf(main).getNextStartedActivity());
        assertEquals(ABTestSettingActivity.class, ab.getClass());
        // MONTHLY is checked on a fresh screen, matching the value resetProcessWideState sets.
        assertTrue(((RadioButton) ab.findViewById(R.id.guide_page_monthly)).isChecked());
        // Each click writes straight into AbTestConfig, with no save step, as the next two
        // assertions show.
        ab.findViewById(R.id.guide_page_default).performClick();
        ab.findViewById(R.id.sound_mix_show).performClick();
        assertEquals(PremiumGuideEnum.DEFAULT, AbTestConfig.getInstance().getPremiumGuide());
        assertTrue(AbTestConfig.getInstance().isSoundMixShown());
        Navigator.openPremiumPurchase(main, "", SMPremiumPurchaseActivity.EntranceEnum.SETTING);
        // The DEFAULT guide sends the same entrance to NewSMPremiumPurchaseActivity instead of the
        // premium center.
        assertEquals(NewSMPremiumPurchaseActivity.class.getName(), target(shadowOf(main).getNextStartedActivity()));
        // Opened again, the screen shows the choices made.
        Navigator.openABTestSettings(main);
        Activity again = AppRunner.startNext(shadowOf(main).getNextStartedActivity());
        // A reopened screen reads its checked states back from AbTestConfig.
        assertTrue(((RadioButton) again.findViewById(R.id.guide_page_default)).isChecked());
        assertTrue(((RadioButton) again.findViewById(R.id.sound_mix_show)).isChecked());
    }

    @Test
    public void theTestScreenConsumesTheTestPurchase() throws Exception {
        // The test item is registered before launch, so the test screen has a purchase to consume.
        BillingManager.setPurchaseForTest("purchase_item_1");
        Activity settings = openSettings(AppRunner.launch());
        // The row is hidden from users; only its own click opens the screen.
        assertEquals(View.GONE, settings.findViewById(R.id.test).getVisibility());
        Activity test = AppRunner.startNext(clickAndTakeNext(settings, R.id.test));
        assertEquals(TestActivity.class, test.getClass());
        ((TestActivity) test).consume(null);
        AppRunner.settle(300);
        // The first consume succeeds and shows its success toast.
        assertEquals("消耗成功", ShadowToast.getTextOfLatestToast());
        ((TestActivity) test).consume(null);
        AppRunner.settle(300);
        // The purchase is gone after the first consume, so the second shows a different toast.
        assertEquals("未购买", ShadowToast.getTextOfLatestToast());
        // Started any other way, the screen closes at once.
        assertTrue(AppRunner.startNext(new Intent(test, TestActivity.class)).isFinishing());
    }
}
