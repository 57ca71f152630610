// Stands in for the usage-reporting library: records are kept locally (the latest 1000, in memory)
// and logged in debug mode; nothing is sent.
package com.daltedex.usage;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class UsageManager {
    private static final int MAX_RECORDS = 1000;
    private static UsageAssist assist;
    private static final LinkedList<String> records = new LinkedList<>();

    private UsageManager() {
    }

    public static synchronized void init(UsageAssist usageAssist) {
        if (usageAssist == null) {
            throw new IllegalArgumentException("usage assist is null");
        }
        assist = usageAssist;
    }

    /**
     * Keeps one record: event type, key (may be null) and value.
     */
    public static synchronized void record(String eventType, String key, Object value) {
        String line = eventType + (key == null ? "" : "/" + key) + "=" + value;
        records.add(line);
        if (records.size() > MAX_RECORDS) {
            records.removeFirst();
        }
        if (assist != null && assist.isDebug()) {
            Log.d("UsageManager", line);
        }
    }

    /**
     * The real library uploads what it holds; here nothing leaves the device.
     */
    public static void send() {
    }

    public static synchronized List<String> getRecords() {
        return new ArrayList<>(records);
    }
}
