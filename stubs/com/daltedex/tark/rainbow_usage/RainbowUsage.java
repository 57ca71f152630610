// Stands in for the ad-event usage service: each ad event is kept locally through the usage
// stand-in and nothing is sent. instance stays null until getInstance is first called.
package com.daltedex.tark.rainbow_usage;

import com.daltedex.usage.UsageManager;

import java.util.Map;

public final class RainbowUsage {
    public static volatile RainbowUsage instance;

    private RainbowUsage() {
    }

    public static synchronized RainbowUsage getInstance() {
        if (instance == null) {
            instance = new RainbowUsage();
        }
        return instance;
    }

    private void track(String event, int key, Map data) {
        UsageManager.record("rainbow_" + event, String.valueOf(key), data);
    }

    public void trackShould(int key, Map data) {
        track("should", key, data);
    }

    public void trackRequest(int key, Map data) {
        track("request", key, data);
    }

    public void trackFilled(int key, Map data) {
        track("filled", key, data);
    }

    public void trackFailed(int key, Map data) {
        track("failed", key, data);
    }

    public void trackShown(int key, Map data) {
        track("shown", key, data);
    }

    public void trackClicked(int key, Map data) {
        track("clicked", key, data);
    }

    public void trackClosed(int key, Map data) {
        track("closed", key, data);
    }

    public void trackRewarded(int key, Map data) {
        track("rewarded", key, data);
    }

    public void trackCanceled(int key, Map data) {
        track("canceled", key, data);
    }
}
