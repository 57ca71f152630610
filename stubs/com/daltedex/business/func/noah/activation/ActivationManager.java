package com.daltedex.business.func.noah.activation;

import android.content.Context;

import com.daltedex.business.config.SettingId;
import com.daltedex.business.utils.AppInfo;
import com.daltedex.business.utils.PreferenceStore;

import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Activates this install. There is no activation server here: a request issues a new random token
 * at once, stores it with the app version it was issued for, and tells the listeners.
 */
public final class ActivationManager {
    public static final String LAST_ACTIVATE_SUCCESS_TIME = "BBASE_LAST_ACTIVATE_SUCCESS_TIME";

    public interface ManagerListener {
        void onActivated(String token);
    }

    private static volatile ActivationManager instance;

    private final Context context;
    private final CopyOnWriteArrayList<ManagerListener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean activating;

    private ActivationManager(Context context) {
        this.context = context;
    }

    public static ActivationManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ActivationManager.class) {
                if (instance == null) {
                    instance = new ActivationManager(context == null ? null : context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void addListener(ManagerListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ManagerListener listener) {
        listeners.remove(listener);
    }

    public boolean isActivating() {
        return activating;
    }

    /**
     * The stored token, null before the first activation.
     */
    public String getToken() {
        return PreferenceStore.getInstance().getString(SettingId.ACTIVATE_TOKEN, null);
    }

    /**
     * Ignored while a request runs. Listeners are told on the calling thread.
     */
    public void requestActivation() {
        synchronized (this) {
            if (activating) {
                return;
            }
            activating = true;
        }
        String token;
        try {
            token = UUID.randomUUID().toString();
            PreferenceStore store = PreferenceStore.getInstance();
            store.putString(SettingId.ACTIVATE_TOKEN, token);
            if (context != null) {
                store.putInt(SettingId.LAST_ACTIVATE_VERSION, AppInfo.getVersionCode(context));
            }
            store.putLong(LAST_ACTIVATE_SUCCESS_TIME, System.currentTimeMillis());
        } finally {
            activating = false;
        }
        for (ManagerListener listener : listeners) {
            listener.onActivated(token);
        }
    }
}
