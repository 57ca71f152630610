/*
 * Checks the app's reminders end to end under Robolectric. Each test launches the app and moves
 * the default time zone with readAs so that the real current instant reads as the minute it needs.
 * It then sends the minute tick broadcast, or idles the main looper for one polling interval, and
 * inspects what was posted or started. Pushes are found by their channel and read by inflating
 * their expanded view, whose first visible text is the title and whose snooze buttons are clicked
 * directly. Before each test, setup binds the per-process statics to this test's application;
 * after it, cleanup restores the JVM-wide zone and locale and the switches the tests change.
 */
package com.galmenia.sleep.soft.music.sounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daltedex.business.bbase;
import com.daltedex.business.daemon.PollingDaemon;
import com.daltedex.business.utils.PreferenceStore;
import com.galmenia.sleep.soft.music.sounds.activity.NotificationActivity;
import com.galmenia.sleep.soft.music.sounds.activity.SMCommonDialogActivity;
import com.galmenia.sleep.soft.music.sounds.service.AudioListenService;
import com.galmenia.sleep.soft.music.sounds.service.NotificationService;
import com.galmenia.sleep.soft.music.sounds.utils.PlayerServiceController;
import com.galmenia.sleep.soft.music.sounds.utils.ScreenListener;
import com.galmenia.sleep.soft.music.sounds.utils.SettingsStore;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Reminders: the pushes at 13:00 and 20:30, their snooze buttons, and the times set in
 * the notification settings that the polling daemon reaches. The wall clock can't be moved here;
 * the code reads it in the default time zone, which each test sets so that "now" reads as the
 * minute it needs.
 */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {
    /**
     * Both are in milliseconds; DAY is 86,400,000, which readAs uses as the modulus for a time of
     * day.
     */
    private static final long MINUTE = 60_000L;
    private static final long DAY = 24 * 60 * MINUTE;

    /**
     * Captured when the test instance is built, before any test body changes them, so restore can
     * put the JVM-wide defaults back.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private final Locale locale = Locale.getDefault();
    private Application app;
    private NotificationService service;

    @Before
    public void freshProcess() throws Exception {
        // Robolectric keeps static fields from test to test, so the parts that the application
        // sets up once per process still belong to an earlier test's application. They are set up
        // again for this one, as its onCreate (already run) would have in a new process.
        app = RuntimeEnvironment.getApplication();
        // Cleared before the start and register calls below, as a new process would have them, so
        // those calls run for this test's application.
        setStatic(PlayerServiceController.class, "instance", null);
        setStatic(PollingDaemon.class, "started", false);
        setStatic(ScreenListener.class, "receiver", null);
        PollingDaemon.start(bbase.getUser().getBBasePolling());
        ScreenListener.register(app);
        // The controller's binding reaches this running notification service.
        service = Robolectric.buildService(NotificationService.class).create().get();
        // Robolectric hands this binder to any bindService for that component, so a bind made by
        // the app reaches the service built above.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NotificationService.class), service.onBind(null));
    }

    @After
    public void restore() {
        // readAs and the locale test change process-wide defaults that would otherwise leak into
        // later tests.
        TimeZone.setDefault(zone);
        Locale.setDefault(locale);
        // The remote switch is cleared and both reminder switches are set off, so a test that
        // needs any of them sets it itself.
        SettingsTest.remoteValue("noon_push", "");
        for (String key : new String[]{"Notification_Sleep_Music_New_On", "Notification_Wake_Up_Music_On"}) {
            PreferenceStore.getInstance().putBoolean(key, false);
        }
    }

    /**
     * Writes a private static field by reflection; the value must suit the field's type or set
     * throws.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Sets the default time zone so that the given instant reads as hour:minute:00. */
    private static void readAs(long instant, int hour, int minute) {
        // The offset is the target time of day minus the instant, modulo a day: for an instant at
        // 10:00 UTC and a target of 13:00 it is 3 h; for 22:00 UTC and a target of 13:00 it is -9
        // h, which floorMod turns into 15 h.
        long offset = Math.floorMod((hour * 60 + minute) * MINUTE - instant, DAY);
        // Offsets above half a day are shifted down by a day, so the zone stays within ±12 h and
        // the int cast is exact (15 h becomes -9 h); the instant then reads exactly
        // hour:minute:00.000, though its date may differ from UTC's.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > DAY / 2 ? offset - DAY : offset), "Test"));
    }

    /** The system's minute tick, which the app's screen listener hears. */
    private void minuteTick() throws Exception {
        // Only the broadcast is sent and the clock does not move, so repeated ticks all fall in
        // the same minute.
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        // Lets the app's handlers finish before the caller reads notifications.
        AppRunner.settle(200);
    }

    /** The push notifications posted and still shown. */
    private List<Notification> pushes() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> pushes = new ArrayList<>();
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            // Notifications on any other channel are left out.
            if (NotificationService.PUSH_CHANNEL_ID.equals(notification.getChannelId())) {
                pushes.add(notification);
            }
        }
        return pushes;
    }

    private View expanded(Notification push) {
        // The remote views are inflated under a throwaway parent so their texts can be read and
        // their buttons clicked as on a device.
        return push.bigContentView.apply(app, new FrameLayout(app));
    }

    /** The titles of the pushes shown, in alphabetical order. */
    private List<String> pushTitles() {
        List<String> titles = new ArrayList<>();
        for (Notification push : pushes()) {
            // The first visible text of the expanded view is taken as the title.
            titles.add(AppRunner.visibleTexts(expanded(push)).get(0));
        }
        // Sorting makes the list independent of posting order, so the evening and noon titles
        // compare in a fixed order.
        Collections.sort(titles);
        return titles;
    }

    @Test
    public void pushesPostAtNoonAndInTheEvening() throws Exception {
        SettingsTest.remoteValue("noon_push", "true");
        AppRunner.launch();
        // The current instant now reads 13:00, the noon push's minute.
        readAs(System.currentTimeMillis(), 13, 0);
        minuteTick();
        assertEquals(1, pushes().size());
        List<String> noon = AppRunner.visibleTexts(expanded(pushes().get(0)));
        // Index 1 is skipped here because it names the current track and is checked only by prefix
        // below; indices 2 to 5 are the snooze choices.
        assertEquals(Arrays.asList("Take a noon break", "In 30 min", "1 hour", "2 hours", "3 hours"),
                Arrays.asList(noon.get(0), noon.get(2), noon.get(3), noon.get(4), noon.get(5)));
        assertTrue(noon.get(1), noon.get(1).startsWith("Now playing: "));
        // Moving the zone again makes the same wall clock read 20:30, so the evening push posts
        // while the noon one is still shown.
        readAs(System.currentTimeMillis(), 20, 30);
        minuteTick();
        assertEquals(Arrays.asList("Calm before bed", "Take a noon break"), pushTitles());
    }

    @Test
    public void remindersComeAlsoWhereTheLocaleWritesOtherDigits() throws Exception {
        // The reminders must fire under this locale as well; the time stored below is still
        // written with ASCII digits.
        Locale.setDefault(new Locale("ar"));
        SettingsTest.remoteValue("noon_push", "true");
        AppRunner.launch();
        readAs(System.currentTimeMillis(), 13, 0);
        minuteTick();
        assertEquals(1, pushes().size());

        PreferenceStore.getInstance().putBoolean("Notification_Sleep_Music_New_On", true);
        PreferenceStore.getInstance().putString("Notification_Time_Sleep_Music_New_On", "22:00");
        readAs(System.currentTimeMillis(), 22, 0);
        // Idling the main looper for one polling interval lets the daemon poll at a moment that
        // now reads 22:00.
        shadowOf(Looper.getMainLooper()).idleFor(PollingDaemon.POLLING_INTERVAL_MILLIS, TimeUnit.MILLISECONDS);
        assertNotNull(SettingsTest.takeStarted(app, SMCommonDialogActivity.class));
    }

    @Test
    public void aPushPostsAtMostOnceADayAndOnlyWhenSwitchedOn() throws Exception {
        AppRunner.launch();
        readAs(System.currentTimeMillis(), 13, 0);
        minuteTick();
        // The noon push follows its A/B switch, off by default.
        assertEquals(0, pushes().size());
        SettingsTest.remoteValue("noon_push", "true");
        // The first tick after switching on posts the push; the second, in the same minute, must
        // not add another.
        minuteTick();
        minuteTick();
        assertEquals(1, pushes().size());
        // Had today's push been yesterday's, the day's push would be due again.
        SettingsStore.setTimeNoonPush(SettingsStore.getTimeNoonPush() - DAY);
        minuteTick();
        // The earlier push stays shown, so the count rises to 2.
        assertEquals(2, pushes().size());
    }

    @Test
    public void theSnoozeChosenOnAPushIsHonoured() throws Exception {
        SettingsTest.remoteValue("noon_push", "true");
        AppRunner.launch();
        readAs(System.currentTimeMillis(), 13, 0);
        minuteTick();
        // Kept as posted at noon, so its own snooze button can be clicked after the evening push
        // arrives.
        Notification noon = pushes().get(0);
        readAs(System.currentTimeMillis(), 20, 30);
        minuteTick();
        // With both pushes showing, the noon push's snooze acts on the noon push alone.
        long tapped = System.currentTimeMillis();
        // delay_choice_first is the "In 30 min" choice listed in the push's texts.
        expanded(noon).findViewById(R.id.delay_choice_first).performClick();
        AppRunner.settle(200);
        assertEquals(Arrays.asList("Calm before bed"), pushTitles());
        long snoozedTo = SettingsStore.getTimeDelayNoon();
        // The snooze is measured from just before the tap, so it lies in [30, 31) minutes, leaving
        // room for the time the click and settling take.
        assertTrue(snoozedTo - tapped >= 30 * MINUTE && snoozedTo - tapped < 31 * MINUTE);
        // The evening push's own snooze is untouched and still 0.
        assertEquals(0, SettingsStore.getTimeDelayEvening());
        // Only the evening push is left, so index 0 is that push.
        expanded(pushes().get(0)).findViewById(R.id.delay_choice_first).performClick();
        AppRunner.settle(200);
        assertEquals(0, pushes().size());
        snoozedTo = SettingsStore.getTimeDelayEvening();
        assertTrue(snoozedTo - tapped >= 30 * MINUTE && snoozedTo - tapped < 31 * MINUTE);
        // Half an hour on: the clock can't move, so the stored snooze moves back by its 30 minutes.
        SettingsStore.setTimeDelayEvening(snoozedTo - 30 * MINUTE);
        // The moved snooze time now reads 21:00 and is about the current instant, so the evening
        // snooze is due while the noon snooze is still 30 minutes ahead.
        readAs(snoozedTo - 30 * MINUTE, 21, 0);
        minuteTick();
        minuteTick();
        // Only the evening push returns, and two ticks in that minute still give one.
        assertEquals(Arrays.asList("Calm before bed"), pushTitles());
    }

    @Test
    public void timesSetInTheNotificationSettingsAreReachedByThePollingOnceADay() throws Exception {
        Activity settings = SettingsTest.openSettings(AppRunner.launch());
        settings.findViewById(R.id.btn_notification).performClick();
        Activity notifications = AppRunner.startNext(shadowOf(settings).getNextStartedActivity());
        assertEquals(NotificationActivity.class, notifications.getClass());
        // Cleanup leaves both switches off, so one click on each turns it on.
        notifications.findViewById(R.id.switch_sleep_music).performClick();
        notifications.findViewById(R.id.switch_wake_music).performClick();
        // Both reminders get the same minute, so a single poll must serve both.
        pickTime(notifications, R.id.tv_sleep_music_time, 21, 15);
        pickTime(notifications, R.id.tv_wake_up_music_time, 21, 15);
        assertTrue(PreferenceStore.getInstance().getBoolean("Notification_Sleep_Music_New_On", false));
        // The sleep reminder's choice is checked in storage; the wake-up one is checked in its
        // label.
        assertEquals("21:15", PreferenceStore.getInstance().getString("Notification_Time_Sleep_Music_New_On", ""));
        assertEquals("21:15", ((TextView) notifications.findViewById(R.id.tv_wake_up_music_time)).getText().toString());
        // Service starts queued by the settings screen are dropped, so the start read after the
        // poll comes from the poll.
        drainStartedServices();
        readAs(System.currentTimeMillis(), 21, 15);
        shadowOf(Looper.getMainLooper()).idleFor(PollingDaemon.POLLING_INTERVAL_MILLIS, TimeUnit.MILLISECONDS);
        Intent dialog = SettingsTest.takeStarted(app, SMCommonDialogActivity.class);
        // The dialog belongs to the sleep reminder; the wake-up reminder instead starts the player
        // service with WAKE_UP_PLAY.
        assertEquals(SMCommonDialogActivity.SLEEP_DIALOG, dialog.getStringExtra(SMCommonDialogActivity.EXTRA_THEME));
        assertEquals("WAKE_UP_PLAY", drainStartedServices().getStringExtra("SERVICE_PLAY_TYPE"));
        // Starting the dialog activity lets its text be read.
        Activity shown = AppRunner.startNext(dialog);
        assertEquals("It's bedtime. Fall asleep with soothing sounds.",
                ((TextView) shown.findViewById(R.id.tv_dialog_content)).getText().toString());
        // The next poll in the same minute opens nothing again.
        drainStartedServices();
        shadowOf(Looper.getMainLooper()).idleFor(PollingDaemon.POLLING_INTERVAL_MILLIS, TimeUnit.MILLISECONDS);
        assertNull(SettingsTest.takeStarted(app, SMCommonDialogActivity.class));
        assertNull(drainStartedServices());
    }

    private static void pickTime(Activity notifications, int timeView, int hour, int minute) throws Exception {
        notifications.findViewById(timeView).performClick();
        // The click opens the picker, and the latest dialog is taken to be that picker.
        TimePickerDialog picker = (TimePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // updateTime only moves the picker; the positive button's click is what delivers the time
        // to the dialog's listener.
        picker.updateTime(hour, minute);
        ((AlertDialog) picker).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.settle(100);
    }

    /** Takes the started services; returns the last start of the player service, if any. */
    private Intent drainStartedServices() {
        Intent player = null;
        // Every queued start is consumed, so a later call sees only starts made after this one;
        // starts of other services are discarded.
        for (Intent next = shadowOf(app).getNextStartedService(); next != null; next = shadowOf(app).getNextStartedService()) {
            if (AudioListenService.class.getName().equals(next.getComponent().getClassName())) {
                player = next;
            }
        }
        // Null when the player service was not started since the last drain.
        return player;
    }
}
