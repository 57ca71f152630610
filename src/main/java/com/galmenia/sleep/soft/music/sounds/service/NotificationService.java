/*
 * Posts and updates this service's foreground notifications: one playback notification under a
 * fixed id, and push notifications that each take a new, rising id. Clients bind through
 * bindToService, get the instance from LocalBinder, and then call showMusicNotification when play
 * state or source changes, updateTime for the running time text, showPushNotification for a styled
 * push, and the two remove methods. The playback builder is static and is reused by updateTime and
 * removePushNotification, so those act on whatever showMusicNotification built last. isForeground
 * records whether the playback notification holds the foreground. Buttons in both layouts
 * broadcast to AudioReceiver, and banner images arrive asynchronously through Glide after the
 * notification is posted.
 */
package com.galmenia.sleep.soft.music.sounds.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.NotificationTarget;
import com.compat.service.CompatServiceBinder;
import com.compat.service.v2.CompatServiceV2;
import com.galmenia.sleep.soft.music.sounds.R;
import com.galmenia.sleep.soft.music.sounds.abt.AbTestConfig;
import com.galmenia.sleep.soft.music.sounds.activity.CoursePlayerActivity;
import com.galmenia.sleep.soft.music.sounds.activity.PlayerActivity;
import com.galmenia.sleep.soft.music.sounds.activity.SoundMixActivity;
import com.galmenia.sleep.soft.music.sounds.bean.MusicsBean;
import com.galmenia.sleep.soft.music.sounds.bean.SoundMixBean;
import com.galmenia.sleep.soft.music.sounds.receiver.AudioReceiver;
import com.galmenia.sleep.soft.music.sounds.utils.PlayerServiceController;
import com.galmenia.sleep.soft.music.sounds.utils.PlayerStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class NotificationService extends CompatServiceV2 {
    /**
     * Holds the music notification only; push notifications use their own builder, so updateTime
     * always edits the playback notification.
     */
    private static NotificationCompat.Builder notificationBuilder;
    /**
     * Fetched again from the system service before each use, so it holds no state between calls.
     */
    private NotificationManager notificationManager;
    /**
     * On API 26 and above these two strings serve as both the channel id and the channel name
     * shown to the user.
     */
    public static final String MUSIC_CHANNEL_ID = "Music";
    public static final String PUSH_CHANNEL_ID = "Push";
    /**
     * Fixed id for the playback notification; startForeground, updateTime and the Glide target all
     * post under it, so each post replaces the last.
     */
    public static final int NOTIFICATION_ID = 1015;
    /**
     * Set to true only by showMusicNotification and to false only by removeNotification; showing a
     * push leaves it unchanged.
     */
    private boolean isForeground = false;
    /**
     * Static, so the counter carries across service instances in the process; the first push uses
     * 1017 because it is incremented before use.
     */
    public static int notifyId = 1016;

    /**
     * Binds with the application context and BIND_AUTO_CREATE, which creates the service if it is
     * not running; the connection then receives the LocalBinder from onBind.
     */
    public static void bindToService(Context context, ServiceConnection serviceConnection) {
        CompatServiceBinder.getInstance().bindService(context.getApplicationContext(), NotificationService.class, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // A new binder per bind; each one hands back this same service instance for direct
        // in-process calls.
        return new LocalBinder();
    }

    /**
     * from names the calling player ("/V_MUSIC_SERVICE", "/V_COURSE_SERVICE" or
     * "/V_SOUND_MIX_SERVICE"); the method returns without posting whenever the stored state does
     * not match that caller.
     */
    public void showMusicNotification(boolean isPlaying, String from) {
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.rl_audio_notification);
        Intent intent = new Intent(this, AudioReceiver.class);
        MusicsBean musicsBean = PlayerStore.getInstance().randomNaturalMusic();
        SoundMixBean soundMixBean = PlayerStore.getInstance().getSoundMix();
        // Bail-outs in order: nothing is stored at all; a sound mix is active but the caller is
        // not the mix player; there is no music bean for a caller that needs one.
        if (musicsBean == null && soundMixBean == null)
            return;
        if (TextUtils.equals("soundmix", PlayerStore.getInstance().getMixName()) && !TextUtils.equals("/V_SOUND_MIX_SERVICE", from))
            return;
        // After this guard musicsBean is non-null on every path except the mix caller, which is
        // why the later title and banner steps read musicsBean only when from is not the mix
        // source.
        if (musicsBean == null && !TextUtils.equals("/V_SOUND_MIX_SERVICE", from))
            return;

        // Keeps music and course players from overwriting each other: a course-typed bean ends the
        // music branch, and a music-typed bean ends the course branch.
        if (TextUtils.equals(from, "/V_MUSIC_SERVICE")) {
            if (!TextUtils.isEmpty(musicsBean.getType()) && TextUtils.equals(musicsBean.getType(), "course"))
                return;
            // An empty time text from the controller shows as "45:00" rather than a blank field.
            contentView.setTextViewText(R.id.tv_time, PlayerServiceController.getInstance(this).getPlayerTimeText().isEmpty() ? "45:00" : PlayerServiceController.getInstance(this).getPlayerTimeText());
        } else if (TextUtils.equals(from, "/V_COURSE_SERVICE")) {
            if (!TextUtils.isEmpty(musicsBean.getType()) && TextUtils.equals(musicsBean.getType(), "music"))
                return;
            contentView.setTextViewText(R.id.tv_time, PlayerServiceController.getInstance(this).getCourseTimeText());
        } else if (TextUtils.equals(from, "/V_SOUND_MIX_SERVICE")) {
            // The mix player posts only while the stored mix name is "soundmix", the same value
            // that blocks the other two callers above.
            if (!"soundmix".equals(PlayerStore.getInstance().getMixName()))
                return;
            contentView.setTextViewText(R.id.tv_time, PlayerServiceController.getInstance(this).getCourseTimeText());
        }

        if (TextUtils.equals(from, "/V_SOUND_MIX_SERVICE")) {
            if (soundMixBean != null)
                contentView.setTextViewText(R.id.tv_desc_name, soundMixBean.getTitle());
        } else {
            contentView.setTextViewText(R.id.tv_desc_name, musicsBean.getTitle());
        }

        // The button does the opposite of the current state: while playing it sends the pause
        // action with the btn_play_off_24 icon, otherwise the play action with btn_play_on_32.
        if (isPlaying) {
            intent.setAction("com.galmenia.sleep.soft.music.sounds.action_pause");
            contentView.setImageViewResource(R.id.iv_audio_status, R.drawable.btn_play_off_24);
        } else {
            intent.setAction("com.galmenia.sleep.soft.music.sounds.action_play");
            contentView.setImageViewResource(R.id.iv_audio_status, R.drawable.btn_play_on_32);
        }

        intent.putExtra("/K_FROM_SERVICE", from);
        // This and the remove and clear broadcasts all use request code 0 but differ in action, so
        // they stay separate PendingIntents; FLAG_UPDATE_CURRENT puts the latest from value into
        // the extras.
        contentView.setOnClickPendingIntent(R.id.btn_audio_status, PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        // The close button appears only when the A/B flag allows it; otherwise it is GONE and
        // takes no space in the layout.
        if (AbTestConfig.getInstance().isNotificationCloseShown()) {
            contentView.setViewVisibility(R.id.btn_remove_noti, View.VISIBLE);
            Intent removeIntent = new Intent(this, AudioReceiver.class);
            removeIntent.setAction("com.galmenia.sleep.soft.music.sounds.action_remove");
            removeIntent.putExtra("/K_REMOVE_NOTIFICATION", from);
            contentView.setOnClickPendingIntent(R.id.btn_remove_noti, PendingIntent.getBroadcast(this, 0, removeIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        } else {
            contentView.setViewVisibility(R.id.btn_remove_noti, View.GONE);
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Below API 26 NotificationCompat ignores the channel id, so no channel is created.
            notificationBuilder = new NotificationCompat.Builder(this, MUSIC_CHANNEL_ID);
        } else {
            //API 8.0 及以上创建渠道
            NotificationChannel channel = new NotificationChannel(MUSIC_CHANNEL_ID, MUSIC_CHANNEL_ID, NotificationManager.IMPORTANCE_HIGH);
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            /*如果channel 存在，不会发生变化*/
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
            notificationBuilder = new NotificationCompat.Builder(this, MUSIC_CHANNEL_ID);
        }

        Intent intentClose = new Intent(this, AudioReceiver.class);
        intentClose.setAction("com.galmenia.sleep.soft.music.sounds.action_clear");
        // Sent as the delete intent when the notification is dismissed.
        PendingIntent pendingIntentClose = PendingIntent.getBroadcast(this, 0, intentClose, PendingIntent.FLAG_UPDATE_CURRENT);

        // The tap target depends on the caller: the music player gets the bean and play queue, the
        // course player the queue and play mode, the mix screen the stored mix.
        Intent launcherIntent = null;
        if (TextUtils.equals(from, "/V_MUSIC_SERVICE")) {
            launcherIntent = new Intent(this, PlayerActivity.class);
            launcherIntent.putExtra("extra_music_bean", musicsBean);
            launcherIntent.putExtra("extra_music_list", PlayerStore.getInstance().getPlayQueue());
        } else if (TextUtils.equals(from, "/V_COURSE_SERVICE")) {
            launcherIntent = new Intent(this, CoursePlayerActivity.class);
            launcherIntent.putExtra("extra_music_bean", PlayerStore.getInstance().getPlayQueue());
            launcherIntent.putExtra("/K_BEANS_POS", PlayerStore.getInstance().getPlayMode());
        } else if (TextUtils.equals(from, "/V_SOUND_MIX_SERVICE")) {
            launcherIntent = new Intent(this, SoundMixActivity.class);
            launcherIntent.putExtra("extra_sound_bean", PlayerStore.getInstance().getSoundMix());
        }
        launcherIntent.putExtra("need_refresh", false);//不刷新
        launcherIntent.putExtra("from_notification", true);
        // Push notifications use their own ids as request codes, so this PendingIntent keeps its
        // own extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, launcherIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Ongoing keeps the notification from being swiped away, and only-alert-once stops
        // rebuilds on every play or pause from sounding again.
        notificationBuilder.setSmallIcon(R.drawable.noti_icon);
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setCustomContentView(contentView);
        notificationBuilder.setPriority(Notification.PRIORITY_MAX);
        notificationBuilder.setOngoing(true);
        notificationBuilder.setOnlyAlertOnce(true);
        notificationBuilder.setDeleteIntent(pendingIntentClose);
        Notification notification = notificationBuilder.build();

        // Once the banner bitmap loads, the target sets it on iv_noti_bg in contentView and
        // re-posts the notification under NOTIFICATION_ID.
        NotificationTarget target = new NotificationTarget(this, contentView, R.id.iv_noti_bg, notification, NOTIFICATION_ID);

        // The banner load is asynchronous, so the notification first appears without the image;
        // load failures are printed and do not stop the post below.
        try {
            if (TextUtils.equals(from, "/V_SOUND_MIX_SERVICE"))
                Glide.with(this).load(soundMixBean.getBanner_url()).asBitmap().centerCrop().into(target);
            else
                Glide.with(this).load(musicsBean.getBanner_url()).asBitmap().centerCrop().into(target);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Repeated calls replace the foreground notification under the same id rather than adding
        // another.
        startForeground(NOTIFICATION_ID, notification);
        isForeground = true;
    }

    /**
     * Only "noon_push" and "evening_normal_push" produce a notification;
     * "evening_course_plan_push" and other styles return without posting.
     */
    public void showPushNotification(String style) {
        // Incremented before the style check, so styles that return early still use up an id.
        notifyId++;
        List<MusicsBean> list = new ArrayList<>();
        RemoteViews normalView = null;
        RemoteViews bigView = null;
        switch (style) {
            case "noon_push":
                list = PlayerStore.getInstance().getNaturalMusics();
                normalView = new RemoteViews(getPackageName(), R.layout.normal_notification);
                bigView = new RemoteViews(getPackageName(), R.layout.expand_notification);
                break;
            case "evening_normal_push":
                list = PlayerStore.getInstance().getWakeUpMusics();
                normalView = new RemoteViews(getPackageName(), R.layout.normal_notification);
                bigView = new RemoteViews(getPackageName(), R.layout.expand_notification);
                break;
            case "evening_course_plan_push":

                break;
            default:
                break;
        }

        // styles without a layout show no push notification
        if (bigView == null)
            return;

        Intent delayOneMinuteIntent = new Intent(this, AudioReceiver.class);
        delayOneMinuteIntent.setAction("com.galmenia.sleep.soft.music.sounds.action_record");
        // All four buttons share one component and one action, and extras do not count toward
        // PendingIntent identity. The request codes, distinct per button and per push (notifyId),
        // are what keep the intents apart.
        delayOneMinuteIntent.putExtra("delay_time", 30);
        delayOneMinuteIntent.putExtra("push_style", style);
        delayOneMinuteIntent.putExtra("notify_id", notifyId);
        // Each push gets a block of four request codes, notifyId*4+1 to +4: for notifyId 1017 they
        // are 4069 to 4072, and 1018 starts at 4073, so the blocks never overlap.
        bigView.setOnClickPendingIntent(R.id.delay_choice_first, PendingIntent.getBroadcast(this, notifyId * 4 + 1, delayOneMinuteIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        Intent delayThreeMinuteIntent = new Intent(this, AudioReceiver.class);
        delayThreeMinuteIntent.setAction("com.galmenia.sleep.soft.music.sounds.action_record");
        // The delay_time values 30, 60, 120 and 180 reach AudioReceiver along with the style and
        // this push's id.
        delayThreeMinuteIntent.putExtra("delay_time", 60);
        delayThreeMinuteIntent.putExtra("push_style", style);
        delayThreeMinuteIntent.putExtra("notify_id", notifyId);
        bigView.setOnClickPendingIntent(R.id.delay_choice_second, PendingIntent.getBroadcast(this, notifyId * 4 + 2, delayThreeMinuteIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        Intent delayFiveMinuteIntent = new Intent(this, AudioReceiver.class);
        delayFiveMinuteIntent.setAction("com.galmenia.sleep.soft.music.sounds.action_record");
        delayFiveMinuteIntent.putExtra("delay_time", 120);
        delayFiveMinuteIntent.putExtra("push_style", style);
        delayFiveMinuteIntent.putExtra("notify_id", notifyId);
        bigView.setOnClickPendingIntent(R.id.delay_choice_third, PendingIntent.getBroadcast(this, notifyId * 4 + 3, delayFiveMinuteIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        Intent delayTenMinuteIntent = new Intent(this, AudioReceiver.class);
        delayTenMinuteIntent.setAction("com.galmenia.sleep.soft.music.sounds.action_record");
        delayTenMinuteIntent.putExtra("delay_time", 180);
        delayTenMinuteIntent.putExtra("push_style", style);
        delayTenMinuteIntent.putExtra("notify_id", notifyId);
        bigView.setOnClickPendingIntent(R.id.delay_choice_forth, PendingIntent.getBroadcast(this, notifyId * 4 + 4, delayTenMinuteIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        // Picks one track uniformly at random from the style's list; an empty or null list yields
        // null and ends the method.
        final MusicsBean musicBean = (list != null && list.size() > 0) ? list.get(new Random().nextInt(list.size())) : null;

        // This return comes after the button intents are built, so those PendingIntents are
        // created even when nothing is posted.
        if (musicBean == null || normalView == null)
            return;

        switch (style) {
            case "noon_push":
                normalView.setImageViewResource(R.id.icon_style, R.drawable.icon_relax_after_work);
                normalView.setTextViewText(com.compat.R.id.title, getResources().getString(R.string.notification_take_a_noon_break));
                bigView.setImageViewResource(R.id.icon_style, R.drawable.icon_relax_after_work);
                bigView.setTextViewText(com.compat.R.id.title, getResources().getString(R.string.notification_take_a_noon_break));
                break;
            case "evening_normal_push":
                normalView.setImageViewResource(R.id.icon_style, R.drawable.icon_calm_before_sleep);
                normalView.setTextViewText(com.compat.R.id.title, getResources().getString(R.string.notification_calm_before_bed));
                bigView.setImageViewResource(R.id.icon_style, R.drawable.icon_calm_before_sleep);
                bigView.setTextViewText(com.compat.R.id.title, getResources().getString(R.string.notification_calm_before_bed));
                break;
            case "evening_course_plan_push":

                break;
            default:
                break;
        }

        // The chosen track's title fills the format slot of notification_content in both views.
        normalView.setTextViewText(R.id.content, String.format(getResources().getString(R.string.notification_content), musicBean.getTitle()));
        bigView.setTextViewText(R.id.content, String.format(getResources().getString(R.string.notification_content), musicBean.getTitle()));

        // The push keeps its own builder, so the playback notification's builder is left as it is.
        NotificationCompat.Builder notificationBuilder;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            notificationBuilder = new NotificationCompat.Builder(this, PUSH_CHANNEL_ID);
        } else {
            //API 8.0 及以上创建渠道
            NotificationChannel channel = new NotificationChannel(PUSH_CHANNEL_ID, PUSH_CHANNEL_ID, NotificationManager.IMPORTANCE_HIGH);
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            /*如果channel 存在，不会发生变化*/
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
            notificationBuilder = new NotificationCompat.Builder(this, PUSH_CHANNEL_ID);
        }

        Intent intent = new Intent(this, PlayerActivity.class);
        // The track list passed along matches the list the track was drawn from, so the player
        // opens with the same set.
        intent.putExtra("extra_music_bean", musicBean);
        switch (style) {
            case "noon_push":
                intent.putExtra("extra_music_list", PlayerStore.getInstance().getNaturalMusics());
                break;
            case "evening_normal_push":
                intent.putExtra("extra_music_list", PlayerStore.getInstance().getWakeUpMusics());
                break;
            default:
                break;
        }
        intent.putExtra("need_refresh", true);
        intent.putExtra("from_notification", true);
        intent.putExtra("frome_scene_push", style);

        // Uses notifyId as the request code, so each push keeps its own track extras instead of
        // updating those of earlier pushes.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        normalView.setOnClickPendingIntent(R.id.begin, pendingIntent);
        bigView.setOnClickPendingIntent(R.id.begin, pendingIntent);

        notificationBuilder.setSmallIcon(R.drawable.noti_icon);
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setCustomContentView(normalView);
        notificationBuilder.setPriority(Notification.PRIORITY_MAX);
        notificationBuilder.setOngoing(true);
        notificationBuilder.setOnlyAlertOnce(true);
        // Expanded custom views exist only from Jelly Bean, so older devices show the collapsed
        // view alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            notificationBuilder.setCustomBigContentView(bigView);
        Notification notification = notificationBuilder.build();

        final NotificationTarget target = new NotificationTarget(this, normalView, R.id.iv_noti_bg, notification, notifyId);
        // Both targets share the notification and notifyId; each updates its own view and
        // re-posts, so the banner ends up in both layouts.
        final NotificationTarget bigTarget = new NotificationTarget(this, bigView, R.id.iv_noti_bg, notification, notifyId);
        // Posted to the main looper because Glide's into() must be called on the main thread, and
        // this method may be called from elsewhere.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Glide.with(NotificationService.this).load(musicBean.getBanner_url()).asBitmap().centerCrop().into(target);
                    Glide.with(NotificationService.this).load(musicBean.getBanner_url()).asBitmap().centerCrop().into(bigTarget);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The push takes over the foreground under its own id; isForeground is left as it was,
        // which is what removePushNotification checks later.
        startForeground(notifyId, notification);
    }

    public void removeNotification() {
        // Removes whatever notification currently holds the foreground, the latest push included.
        stopForeground(true);
        isForeground = false;
    }

    /**
     * Hides the push shown under the given id: the latest push as the foreground notification when
     * no playback notification is shown, otherwise by its id.
     */
    public void removePushNotification(int id) {
        // isForeground is true only after showMusicNotification has set the static builder, so the
        // else branch rebuilds from a non-null builder whenever id is the latest push.
        if (id == notifyId && !isForeground) {
            removeNotification();
        } else {
            // The playback notification takes the foreground back before the latest push goes.
            if (id == notifyId)
                startForeground(NOTIFICATION_ID, notificationBuilder.build());
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
        }
    }

    /**
     * Works only while the playback notification holds the foreground; it edits the RemoteViews
     * kept in the builder, so title, icons and buttons stay as last built.
     */
    public void updateTime(String time) {
        if (notificationBuilder != null && isForeground) {
            RemoteViews contentView = notificationBuilder.getContentView();
            if (contentView != null) {
                contentView.setTextViewText(R.id.tv_time, time);
                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // Re-posting under NOTIFICATION_ID replaces the shown notification with the new
                // time text.
                notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
            }
        }
    }

    /**
     * Returned by onBind; getService gives bound clients this instance so they can call the
     * notification methods.
     */
    public class LocalBinder extends Binder {
        public NotificationService getService() {
            return NotificationService.this;
        }
    }

    @Override
    public int onGetStartMode(Intent intent) {
        // START_STICKY asks the system to recreate the service after it is killed, without
        // redelivering the intent.
        return START_STICKY;
    }
}
