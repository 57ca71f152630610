/*
 * Declares the usage calls reached through bbase.usage(), which PageTracer, SessionTracker,
 * AdRecorder and ExitMaterialManager use for page, session and ad events.
 */
package com.daltedex.business.func.noah.usage;

import java.util.Map;

/**
 * Usage recording as bbase.usage() offers it: plain events with a value or a map, page/active
 * records, and the ad events of a material slot (track*, keyed by the slot's material id).
 */
public interface UsageTrackerApi {
    void init();

    void start();

    void onStop();

    void send();

    void record(String key);

    void record(String eventType, boolean value);

    /**
     * PageTracer sends "/B/PAGE_DURATION" with page, type, auto and duration, and AdRecorder sends
     * "/B/AD_SHOW" or "/B/AD_CLICK" with platform, material_id, ad_pid and platform_pid.
     */
    void record(String eventType, Map data);

    /**
     * SessionTracker passes the count it has just stored, such as 3 on the third session.
     */
    void record(String eventType, int value);

    void record(String eventType, long value);

    void record(String eventType, float value);

    void record(String eventType, double value);

    void record(String eventType, String value);

    void record(String eventType, String key, boolean value);

    void record(String eventType, String key, Map data);

    void record(String eventType, String key, int value);

    void record(String eventType, String key, long value);

    void record(String eventType, String key, float value);

    void record(String eventType, String key, double value);

    void record(String eventType, String key, String value);

    void recordImmediately(String eventType, boolean value);

    void recordImmediately(String eventType, Map data);

    void recordImmediately(String eventType, int value);

    void recordImmediately(String eventType, long value);

    void recordImmediately(String eventType, float value);

    void recordImmediately(String eventType, double value);

    void recordImmediately(String eventType, String value);

    void recordValue(String eventType, Map data);

    void recordValue(String eventName);

    void recordValue(String eventName, String value);

    void recordEvent(String event, Map data);

    void recordEvent(String eventName);

    void recordMap(String s, Map map);

    /**
     * PageTracer calls this, then recordPageActive with the page name, on each page start.
     */
    void recordActive();

    void recordPageActive(String pageName);

    /**
     * ExitMaterialManager calls trackShould before asking for the exit popup, trackShown just
     * before showing it, and trackClicked or trackClosed from the popup's listeners, keyed by the
     * davinci id.
     */
    void trackShould(int key);

    void trackShould(int key, Map data);

    void trackRequest(int key);

    void trackRequest(int key, Map data);

    void trackFilled(int key);

    void trackFilled(int key, Map data);

    void trackFailed(int key);

    void trackFailed(int key, Map data);

    void trackShown(int key);

    void trackShown(int key, Map data);

    void trackClicked(int key);

    void trackClicked(int key, Map data);

    /**
     * The exit popup's close is tracked before ExitCallback.onClosed runs.
     */
    void trackClosed(int key);

    void trackClosed(int key, Map data);

    void trackRewarded(int key);

    void trackRewarded(int key, Map data);

    void trackCanceled(int key);

    void trackCanceled(int key, Map data);
}
