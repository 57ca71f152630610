/*
 * Turns Firebase push messages into system notifications and handles the launch intent those
 * notifications open. showMessageNotification copies the message's data map onto the app's launch
 * intent as extras, wraps it in a PendingIntent and, when the message has a notification part,
 * posts a plain or big-picture notification, downloading images on the calling thread when
 * large_image is given. After a tap starts the app, handleIntent reads the url and play extras
 * back, blanks them on the intent, and opens the URL handler or the store. The small icon and the
 * downloaded bitmaps live in static fields shared by every call.
 */
package com.daltedex.business.func.firebase.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.StoreLauncher;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class PushNotificationHandler {

    /**
     * A value of 0 means not yet resolved; showMessageNotification then fills it once and reuses
     * it for later messages. Being public, it can be set beforehand to skip the lookup.
     */
    public static int smallIconRes;
    /**
     * Overwritten by each big-picture message, together with largeImage.
     */
    private static Bitmap largeIcon;
    private static Bitmap largeImage;


    /**
     * Returns true if a url extra was present, because openUrl reports true even when opening
     * fails, or if a play extra opened the store. Usage is sent whenever the intent has extras,
     * even when neither link was acted on.
     */
    public static boolean handleIntent(Context context, Intent intent) {
        boolean result = false;
        if (intent != null) {
            bbase.log("handle intent ");
            Bundle extras = intent.getExtras();
            if (extras != null) {
                String link = "";
                try {
                    // Each extra is read and then replaced with an empty string on the intent, so
                    // handling the same intent a second time finds nothing to open.
                    link = extras.getString("url");
                    Log.d("abc", "url: " + link);
                    intent.putExtra("url", "");
                } catch (Exception ignored) {

                }

                String link2 = "";
                try {
                    link2 = extras.getString("play");
                    intent.putExtra("play", "");
                } catch (Exception ignored) {

                }

                // Both links may be present: the URL is opened first, then the store link, and the
                // result is true if either one counts as handled.
                if (!TextUtils.isEmpty(link)) {
                    result = openUrl(link);
                }

                if (!TextUtils.isEmpty(link2) && openStoreLink(context, link2)) {
                    result = true;
                }

                bbase.usage().send();
            }
        }

        return result;
    }

    /**
     * The usage event is recorded before launching, so it is counted even when StoreLauncher
     * throws; any exception makes the result false.
     */
    private static boolean openStoreLink(Context context, String link) {
        boolean result = false;

        try {
            bbase.usage().record("/B/FP_OPEN_PLAY");
            StoreLauncher.openInStore(context, link);
            result = true;
        } catch (Exception ignored) {
        }

        return result;
    }

    /**
     * Returns without posting when message is null, when not_show_alive holds any non-empty value,
     * when the app has no launch intent, or when the message has no notification part.
     */
    public static void showMessageNotification(Context context, RemoteMessage message) {
        if (message != null) {
            bbase.log("handleMessage");
            Map<String, String> data = message.getData();

            // dont show notification for not alive
            if (data != null && (!TextUtils.isEmpty(data.get("not_show_alive")))) {
                // The intercept event is only recorded here, not sent.
                bbase.usage().record("/B/FP_INTERCEPT_NOTI");
                return;
            }

            PendingIntent pendingIntent;
            // With data, every key and value is copied as a string extra so handleIntent can find
            // url and play after launch; without data the bare launch intent is used. Both
            // branches use request code 0.
            if (data != null && data.size() != 0) {
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                if (intent == null) {
                    return;
                }

                for (Map.Entry<String, String> entry : data.entrySet()) {
                    intent.putExtra(entry.getKey(), entry.getValue());
                }
                // NEW_TASK is required because the activity is started from a context that is not
                // an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // FLAG_ONE_SHOT lets this pending intent be sent only once; FLAG_UPDATE_CURRENT puts
                // this message's extras on one still pending from an earlier push.
                pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                if (intent == null) {
                    return;
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
            }

            // Only large_image decides whether the big-picture layout is used; a large_icon
            // without a large_image is ignored.
            String largeImageUrl = null;
            String largeIconUrl = null;
            if (data != null) {
                largeImageUrl = data.get("large_image");
                largeIconUrl = data.get("large_icon");
            }

            RemoteMessage.Notification notification = message.getNotification();
            if (notification != null) {
                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                String title = notification.getTitle();
                String message_text = notification.getBody();
                if (TextUtils.isEmpty(title)) {
                    title = "";
                }
                if (TextUtils.isEmpty(message_text)) {
                    message_text = "";
                }

                Notification notificationBuild;

                // Lookup order is the Firebase default_notification_icon meta-data first, then the
                // application icon; getInt returns 0 for a missing key, which triggers the
                // fallback. If the lookup throws, the field stays 0 and the lookup is repeated on
                // the next message.
                if (smallIconRes == 0) {
                    try {
                        ApplicationInfo appInfo = bbase.getContext().getPackageManager()
                                .getApplicationInfo(bbase.getContext().getPackageName(), PackageManager.GET_META_DATA);
                        if (appInfo != null && appInfo.metaData != null) {
                            smallIconRes = appInfo.metaData.getInt("com.google.firebase.messaging.default_notification_icon");
                        }
                        if (appInfo != null && smallIconRes == 0) {
                            smallIconRes = appInfo.icon;
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }

                // The downloads run one after another and block this call; a failed download
                // yields null, leaving that picture out. Without large_icon, the big picture
                // doubles as the large icon.
                if (largeImageUrl != null) {
                    largeImage = downloadBitmap(largeImageUrl);
                    if (largeIconUrl != null) {
                        largeIcon = downloadBitmap(largeIconUrl);
                    } else {
                        largeIcon = largeImage;
                    }

                    // This branch builds with bbase's context, while the plain branch uses the
                    // context passed in.
                    notificationBuild = new NotificationCompat.Builder(bbase.getContext())
                            .setContentTitle(title)
                            .setContentText(message_text)
                            .setContentIntent(pendingIntent)
                            .setLargeIcon(largeIcon)
                            .setStyle(new NotificationCompat.BigPictureStyle()
                                    .bigPicture(largeImage))
                            .setSound(defaultSoundUri)
                            .setSmallIcon(smallIconRes)
                            .setAutoCancel(true).build();
                } else {
                    notificationBuild = new NotificationCompat.Builder(context)
                            .setContentTitle(title)
                            .setContentText(message_text)
                            .setContentIntent(pendingIntent)
                            .setSound(defaultSoundUri)
                            .setSmallIcon(smallIconRes)
                            .setAutoCancel(true).build();
                }

                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                // Every push uses this same id, so a new notification replaces the one still
                // showing instead of stacking beside it.
                notificationManager.notify(291, notificationBuild);

                bbase.usage().send();
            }
        }
    }

    /**
     * Returns true even when the handler throws; the usage event is recorded only when openUrl
     * returns normally.
     */
    private static boolean openUrl(String url) {

        bbase.log("open url" + url);

        try {
            bbase.getUrlHandler().openUrl(url);
            bbase.usage().record("/B/FP_SHOW_URL");
        } catch (Exception ignored) {
        }

        return true;
    }

    /**
     * Opens the URL with HttpURLConnection and decodes the response body; a bad URL, a network
     * error or an error status raised by getInputStream is printed and yields null, and
     * decodeStream also returns null for data that is not an image. The connection is disconnected
     * on every path. On Android's main thread the network call throws, which also ends in null.
     */
    public static Bitmap downloadBitmap(String url) {
        Bitmap bitmap = null;
        HttpURLConnection connection = null;
        try {
            URL newurl = new URL(url);
            connection = (HttpURLConnection) newurl.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(input);
            input.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return bitmap;
    }
}
