/*
 * Forwards usage records to UsageManager as an event type, an optional key and a value. The typed
 * variants put a prefix before the event type, and start stamps the current time under
 * "usage_start".
 */
package com.daltedex.business.func.noah.usage;

import com.daltedex.usage.UsageManager;

import java.util.Map;

/**
 * Hands each usage record to the usage library. A record made "immediately" is kept the same way
 * and followed by a send.
 */
final class UsageRecorder {
    private static final UsageRecorder instance = new UsageRecorder();
    /**
     * The prefixes keep value, event and map records apart from plain ones, so recordValue("x", v)
     * is recorded as "value:x".
     */
    private static final String VALUE_PREFIX = "value:";
    private static final String EVENT_PREFIX = "event:";
    private static final String MAP_PREFIX = "map:";

    private UsageRecorder() {
    }

    static UsageRecorder getInstance() {
        return instance;
    }

    void start() {
        UsageManager.record("usage_start", null, System.currentTimeMillis());
    }

    void send() {
        UsageManager.send();
    }

    /**
     * Passes a null key, so record(t, v) reaches UsageManager the same as record(t, null, v).
     */
    void record(String eventType, Object value) {
        UsageManager.record(eventType, null, value);
    }

    void record(String eventType, String key, Object value) {
        UsageManager.record(eventType, key, value);
    }

    void recordImmediately(String eventType, Object value) {
        record(eventType, value);
        send();
    }

    void recordValue(String eventType, Object value) {
        UsageManager.record(VALUE_PREFIX + eventType, null, value);
    }

    void recordEvent(String event, Map data) {
        UsageManager.record(EVENT_PREFIX + event, null, data);
    }

    void recordMap(String eventType, Map data) {
        UsageManager.record(MAP_PREFIX + eventType, null, data);
    }
}
