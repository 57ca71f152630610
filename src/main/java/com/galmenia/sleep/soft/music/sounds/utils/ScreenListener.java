package com.galmenia.sleep.soft.music.sounds.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.galmenia.sleep.soft.music.sounds.bbase.BBasePolling;

/**
 * Watches the screen coming on or unlocked and the system's minute tick (which only a receiver
 * registered at run time gets), and on each lets BBasePolling send the push due at this minute.
 */
public final class ScreenListener {
    private static BroadcastReceiver receiver;

    private ScreenListener() {
    }

    /**
     * A second call keeps the first registration.
     */
    public static synchronized void register(Context context) {
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                BBasePolling.pushNotification();
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_TIME_TICK);
        context.getApplicationContext().registerReceiver(receiver, filter);
    }
}
