/*
 * Keeps a running session count in the preference store and records the new count under
 * "/B/SESSION_START" on each onNewSession call.
 */
package com.daltedex.business.func.noah.usage;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.PreferenceStore;

/**
 * Counts the app's usage sessions; a session starts with each active record.
 */
public final class SessionTracker {
    private static final String SESSION_COUNT_KEY = "BBASE_SESSION_COUNT";
    private static final SessionTracker instance = new SessionTracker();

    private SessionTracker() {
    }

    public static SessionTracker getInstance() {
        return instance;
    }

    public void onNewSession() {
        // The count is read, raised by one and stored before it is recorded, so a first call with
        // nothing stored reads the default 0 and records 1.
        int count = PreferenceStore.getInstance().getInt(SESSION_COUNT_KEY, 0) + 1;
        PreferenceStore.getInstance().putInt(SESSION_COUNT_KEY, count);
        bbase.usage().record("/B/SESSION_START", count);
    }
}
