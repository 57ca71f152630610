/*
 * Process-wide singleton that binds to NotificationService and mirrors the mute state into its
 * notification. getInstance builds the instance once, using double-checked locking on the class.
 * The constructor records a usage event and starts binding, and once connected the helper shows
 * the notification with MusicPlayer's current mute state. setMuted updates the notification only
 * while a service is bound, so calls made before connection or after disconnection are dropped.
 */
package com.galmenia.sleep.soft.music.sounds.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Vibrator;

import com.daltedex.business.bbase;
import com.galmenia.sleep.soft.music.sounds.service.NotificationService;

public class NotificationServiceHelper {

    private static volatile NotificationServiceHelper instance;

    private NotificationService service;
    private Context context;
    private Vibrator vibrator = null;

    private NotificationServiceHelper(Context context) {
        this.context = context;
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        bbase.usage().record("toolbar_show");
        bindService();
    }

    public static NotificationServiceHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (NotificationServiceHelper.class) {
                if (instance == null) {
                    // The application context is kept so the long-lived singleton does not hold an
                    // activity.
                    instance = new NotificationServiceHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // A binder of any other type is ignored, and service stays null.
            if (service instanceof NotificationService.NotificationBinder) {
                NotificationServiceHelper.this.service = ((NotificationService.NotificationBinder) service).getService();
                NotificationServiceHelper.this.service.showNotification(MusicPlayer.getInstance().isMuted());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    private void bindService() {
        if (service == null) {
            NotificationService.bindTo(context, serviceConnection);
        }
    }

    public void setMuted(boolean muted) {
        if (service != null) {
            service.showNotification(muted);
        }
    }
}
