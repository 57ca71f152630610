/*
 * Holds callbacks until activation is confirmed, then runs each one and removes it from the queue.
 * getActivateToken and isActivated defer to an installed ActivationProvider when one is set.
 * Otherwise they read the stored token and compare the stored activation version with the app's
 * version code. addListener queues a callback and registers one shared ManagerListener with
 * ActivationManager. If activation already holds, it unregisters that listener and drains the
 * queue at once; otherwise the queue drains when ActivationManager reports onActivated, and both
 * paths run under the class lock.
 */
package com.daltedex.business.func.noah.activation;

import android.content.Context;
import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.daltedex.business.config.SettingId;
import com.daltedex.business.utils.AppInfo;
import com.daltedex.business.utils.PreferenceStore;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Use to block other tasks until the user has been successfully activated
 */
public class ActivationGate {
    public interface ActivationCallback {
        void onActivated();
    }

    /**
     * Callbacks waiting for activation, created on the first addListener call and drained by both
     * the immediate path and the ManagerListener path.
     */
    private static CopyOnWriteArrayList<ActivationCallback> listeners;

    public static void setProvider(ActivationProvider activationProvider) {
        provider = activationProvider;
    }

    /**
     * When non-null, this replaces the stored-token logic in both getActivateToken and
     * isActivated.
     */
    private static ActivationProvider provider;

    public static String getActivateToken(Context context) {
        if (provider != null) {
            return provider.getActivateToken(context);
        }
        return PreferenceStore.getInstance().getString(SettingId.ACTIVATE_TOKEN, null);
    }

    public static boolean isActivated(Context context) {
        if (provider != null) {
            return provider.isActivated(context);
        }
        // A missing token or a version change counts as not activated, and also starts an
        // activation request, so calling isActivated can trigger activation as a side effect.
        if (TextUtils.isEmpty(getActivateToken(context)) || isVersionChanged(context)) {
            ActivationManager.getInstance(context).requestActivation();
            return false;
        }
        return true;
    }

    public static boolean isVersionChanged(Context context) {
        int latestVersion = AppInfo.getVersionCode(context);
        int lastVersion = PreferenceStore.getInstance().getInt(SettingId.LAST_ACTIVATE_VERSION, 0);
        // 0 means no activation version has been stored yet, which is not treated as a change; for
        // example, stored 41 with current 42 gives true, while stored 0 with current 42 gives
        // false.
        return lastVersion != 0 && latestVersion != lastVersion;
    }

    /**
     * Reused across addListener calls until activation clears it, so all queued callbacks share
     * one ManagerListener.
     */
    private static ActivationManager.ManagerListener listener;

    public synchronized static void addListener(ActivationCallback callback) {
        if (callback == null) {
            return;
        }
        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<>();
        }
        listeners.add(callback);
        if (listener == null) {
            listener = new ActivationManager.ManagerListener() {
                @Override
                public void onActivated(String token) {
                    // Takes the class lock so that draining cannot interleave with addListener or
                    // removeListener.
                    synchronized (ActivationGate.class) {
                        // Cleared only if this instance is still the current one, so a listener
                        // created later is left in place.
                        if (listener == this) {
                            listener = null;
                        }
                        if (listeners != null) {
                            // The CopyOnWriteArrayList iterator walks a snapshot, so removing each
                            // callback inside the loop does not throw, and the queue ends up
                            // empty.
                            for (ActivationCallback callback : listeners) {
                                callback.onActivated();
                                listeners.remove(callback);
                            }
                        }
                    }
                }
            };
        }
        ActivationManager activationManager = ActivationManager.getInstance(bbase.getContext());
        activationManager.addListener(listener);
        // Checked after registering, so an activation that completes around this point still
        // reaches the listener; if already activated, the queue is drained here on the caller's
        // thread.
        if (isActivated(bbase.getContext())) {
            activationManager.removeListener(listener);
            listener = null;
            for (ActivationCallback activationCallback : listeners) {
                activationCallback.onActivated();
                listeners.remove(activationCallback);
            }
        }
    }

    public synchronized static boolean removeListener(ActivationCallback callback) {
        return listeners != null ? listeners.remove(callback) : false;
    }
}
