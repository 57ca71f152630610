/*
 * A singleton that bbase installs as its usage tracker. The record, recordImmediately,
 * recordValue, recordEvent and recordMap calls forward to UsageRecorder, and the track calls
 * forward to RainbowUsage only while its instance exists. init connects UsageManager to a
 * UsageReporter and starts the recorder, and stays retryable until it succeeds. recordActive and
 * recordPageActive send active-user statistics through ActiveStatistic once activation holds, skip
 * a send when the last successful one is under five minutes old, and use the activeRecording and
 * rdauRecording flags to handle repeat calls.
 */
package com.daltedex.business.func.noah.usage;

import android.content.Context;

import com.daltedex.business.bbase;
import com.daltedex.business.func.apptracer.PageType;
import com.daltedex.business.func.noah.activation.ActivationGate;
import com.daltedex.business.func.noah.activation.ActivationManager;
import com.daltedex.tark.serverlocating.ServerLocator;
import com.daltedex.business.utils.PreferenceStore;
import com.daltedex.tark.active_statistic.ActiveCallback;
import com.daltedex.tark.active_statistic.ActiveStatistic;
import com.daltedex.tark.rainbow_usage.RainbowUsage;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户行为记录仪
 * 包括 RDAU、页面访问记录的搜集
 */
public final class UsageTracker implements UsageTrackerApi {

    /**
     * Volatile for the double-checked creation in initialize.
     */
    private static volatile UsageTracker instance;
    /**
     * Set only after UsageManager.init succeeds, so a failed init is tried again on the next call.
     */
    private static boolean initialized;

    public final static String LAST_ACTIVE_TIME_KEY = "last_active_time_millis";
    public final static String LAST_RDAU_ACTIVE_TIME_KEY = "last_rdau_active_time_millis";

    private final static Object lock = new Object();

    public static final long activeIntervalMillis = 5 * 60 * 1000L;
    private static boolean activeRecording;

    /**
     * Double-checked creation under lock; setTracker runs on every call and re-registers the same
     * instance.
     */
    public static void initialize() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new UsageTracker();
                }
            }
        }
        bbase.Usage.setTracker(instance);
    }

    private UsageTracker() {
    }

    @Override
    public void init() {
        if (initialized) {
            return;
        }
        try {
            // If this throws IllegalArgumentException, initialized stays false and start is
            // skipped.
            com.daltedex.usage.UsageManager.init(new UsageReporter(bbase.getContext()));
            initialized = true;
            start();
        } catch (IllegalArgumentException ignored) {

        }
    }


    @Override
    public void record(String key) {
        // The single-key form records the value "1".
        UsageRecorder.getInstance().record(key, "1");
    }

    @Override
    public void record(String eventType, boolean value) {
        UsageRecorder.getInstance().record(eventType, value);
    }

    @Override
    public void record(String eventType, Map data) {
        UsageRecorder.getInstance().record(eventType, data);
    }

    @Override
    public void record(String eventType, int value) {
        UsageRecorder.getInstance().record(eventType, value);
    }

    @Override
    public void record(String eventType, long value) {
        UsageRecorder.getInstance().record(eventType, value);
    }

    @Override
    public void record(String eventType, float value) {
        UsageRecorder.getInstance().record(eventType, value);
    }

    @Override
    public void record(String eventType, double value) {
        UsageRecorder.getInstance().record(eventType, value);
    }

    @Override
    public void record(String eventType, String value) {
        UsageRecorder.getInstance().record(eventType, value);
    }

    @Override
    public void record(String eventType, String key, boolean value) {
        UsageRecorder.getInstance().record(eventType, key, value);
    }

    @Override
    public void record(String eventType, String key, Map data) {
        UsageRecorder.getInstance().record(eventType, key, data);
    }

    @Override
    public void record(String eventType, String key, int value) {
        UsageRecorder.getInstance().record(eventType, key, value);
    }

    @Override
    public void record(String eventType, String key, long value) {
        UsageRecorder.getInstance().record(eventType, key, value);
    }

    @Override
    public void record(String eventType, String key, float value) {
        UsageRecorder.getInstance().record(eventType, key, value);
    }

    @Override
    public void record(String eventType, String key, double value) {
        UsageRecorder.getInstance().record(eventType, key, value);
    }

    @Override
    public void record(String eventType, String key, String value) {
        UsageRecorder.getInstance().record(eventType, key, value);
    }

    @Override
    public void recordImmediately(String eventType, boolean value) {
        UsageRecorder.getInstance().recordImmediately(eventType, value);
    }

    @Override
    public void recordImmediately(String eventType, Map data) {
        UsageRecorder.getInstance().recordImmediately(eventType, data);
    }

    @Override
    public void recordImmediately(String eventType, int value) {
        UsageRecorder.getInstance().recordImmediately(eventType, value);
    }

    @Override
    public void recordImmediately(String eventType, long value) {
        UsageRecorder.getInstance().recordImmediately(eventType, value);
    }

    @Override
    public void recordImmediately(String eventType, float value) {
        UsageRecorder.getInstance().recordImmediately(eventType, value);
    }

    @Override
    public void recordImmediately(String eventType, double value) {
        UsageRecorder.getInstance().recordImmediately(eventType, value);
    }

    @Override
    public void recordImmediately(String eventType, String value) {
        UsageRecorder.getInstance().recordImmediately(eventType, value);
    }

    @Override
    public void recordValue(String eventType, Map data) {
        UsageRecorder.getInstance().recordValue(eventType, data);
    }

    @Override
    public void onStop() {

    }

    @Override
    public void send() {
        UsageRecorder.getInstance().send();
    }

    @Override
    public void trackShould(int key) {
        // Delegates with an empty map, so the two-argument overload performs the RainbowUsage null
        // check; the other track pairs below work the same way.
        trackShould(key, new HashMap());
    }

    @Override
    public void trackShould(int key, Map data) {
        // Skips tracking while RainbowUsage.instance is null.
        if (RainbowUsage.instance != null) {
            RainbowUsage.getInstance().trackShould(key, data);
        }
    }

    @Override
    public void trackRequest(int key) {
        trackRequest(key, new HashMap());
    }

    @Override
    public void trackRequest(int key, Map data) {
        if (RainbowUsage.instance != null) {
            RainbowUsage.getInstance().trackRequest(key, data);
        }
    }

    @Override
    public void trackFilled(int key) {
        trackFilled(key, new HashMap());
    }

    @Override
    public void trackFilled(int key, Map data) {
        if (RainbowUsage.instance != null) {
            RainbowUsage.getInstance().trackFilled(key, data);
        }
    }

    @Override
    public void trackFailed(int key) {
        trackFailed(key, new HashMap());
    }

    @Override
    public void trackFailed(int key, Map data) {
        if (RainbowUsage.instance != null) {
            RainbowUsage.getInstance().trackFailed(key, data);
        }
    }

    @Override
    public void trackShown(int key) {
        trackShown(key, new HashMap());
    }

    @Override
    public void trackShown(int key, Map data) {
        if (RainbowUsage.instance != null) {
            RainbowUsage.getInstance().trackShown(key, data);
        }
    }

    @Override
    public void trackClicked(int key) {
        trackClicked(key, new HashMap());
    }

    @Override
    public void trackClicked(int key, Map data) {
        if (RainbowUsage.instance != null) {
            RainbowUsage.getInstance().trackClicked(key, data);
        }
    }

    @Override
    public void trackClosed(int key) {
        trackClosed(key, new HashMap());
    }

    @Override
    public void trackClosed(int key, Map data) {
        if (RainbowUsage.instance != null) {
            RainbowUsage.getInstance().trackClosed(key, data);
        }
    }

    @Override
    public void trackRewarded(int key) {
        trackRewarded(key, new HashMap());
    }

    @Override
    public void trackRewarded(int key, Map data) {
        if (RainbowUsage.instance != null) {
            RainbowUsage.getInstance().trackRewarded(key, data);
        }
    }

    @Override
    public void trackCanceled(int key) {
        trackCanceled(key, new HashMap());
    }

    @Override
    public void trackCanceled(int key, Map data) {
        if (RainbowUsage.instance != null) {
            RainbowUsage.getInstance().trackCanceled(key, data);
        }
    }

    @Override
    public void start() {
        UsageRecorder.getInstance().start();
    }

    @Override
    public void recordActive() {
        // 正在记录时的再次调用只清除标记
        if (activeRecording) {
            // A call that arrives while a send is in flight only clears the flag and returns, so
            // the call after it can start a new send whether or not the earlier one has finished.
            activeRecording = false;
            return;
        }

        long lastActiveTime = PreferenceStore.getInstance().getLong(LAST_ACTIVE_TIME_KEY, 0L);
        // A stored 0 gives a large difference, so the first run proceeds; a last success 3 minutes
        // ago (180,000 < 300,000) returns here, and 6 minutes ago proceeds; Math.abs also blocks a
        // stored time up to five minutes in the future.
        if (Math.abs(System.currentTimeMillis() - lastActiveTime) < activeIntervalMillis) {
            return;
        }

        // A new session starts before the activation check, even when the statistic send is
        // deferred.
        bbase.getSessionTracker().onNewSession();
        activeRecording = true;
        final ActivationManager activationManager = ActivationManager.getInstance(bbase.getContext());
        // Register first, then check: if already activated, the listener is removed and the send
        // happens now; otherwise activationListener sends it when ActivationManager reports
        // activation, and isActivated requests activation as a side effect.
        activationManager.addListener(activationListener);
        if (ActivationGate.isActivated(bbase.getContext())) {
            activationManager.removeListener(activationListener);
            com.daltedex.tark.active_statistic.ActiveStatistic.recordActive(activeStatisticConfig, activeStatisticCallback);
        }
    }

    @Override
    public void recordPageActive(String pageName) {
        if (rdauRecording) {
            rdauRecording = false;
            return;
        }

        long lastRdauActiveTime = PreferenceStore.getInstance().getLong(LAST_RDAU_ACTIVE_TIME_KEY, 0L);
        if (Math.abs(System.currentTimeMillis() - lastRdauActiveTime) < activeIntervalMillis) {
            return;
        }

        rdauRecording = true;
        // Goes through ActivationGate, so the callback is queued and runs once activation holds,
        // or runs at once if it already does.
        ActivationGate.addListener(new ActivationGate.ActivationCallback() {
            @Override
            public void onActivated() {
                String pageType = PageType.getPageType(pageName, PageType.activity);
                // Only pages that resolve to the activity page type count toward RDAU; other pages
                // just clear the flag.
                if (PageType.activity.name().equals(pageType)) {
                    com.daltedex.tark.active_statistic.ActiveStatistic.recordRdauActive(activeStatisticConfig, new ActiveCallback() {
                        @Override
                        public void onSuccess() {
                            rdauRecording = false;
                            // The time is stamped only on success, so after a failure the next
                            // call is not held back by the five-minute check.
                            PreferenceStore.getInstance().putLong(LAST_RDAU_ACTIVE_TIME_KEY, System.currentTimeMillis());
                        }

                        @Override
                        public void onFailed(String error) {
                            rdauRecording = false;
                        }

                        @Override
                        public void onTokenInvalid() {
                            rdauRecording = false;
                            // isActivated is called only for its side effect of requesting
                            // activation when the stored state is not activated, and only if no
                            // activation is already running.
                            if (!ActivationManager.getInstance(bbase.getContext()).isActivating()) {
                                ActivationGate.isActivated(bbase.getContext());
                            }
                        }
                    });
                } else {
                    rdauRecording = false;
                }
            }
        });
    }


    @Override
    public void recordEvent(String event, Map data) {
        UsageRecorder.getInstance().recordEvent(event, data);
    }

    @Override
    public void recordEvent(String eventName) {
        // Passes null data through as is; unlike recordMap, it does not substitute an empty map.
        recordEvent(eventName, null);
    }

    @Override
    public void recordValue(String eventName) {
        recordValue(eventName, "1");
    }

    @Override
    public void recordValue(String eventName, String value) {
        UsageRecorder.getInstance().recordValue(eventName, value);
    }

    @Override
    public void recordMap(String s, Map map) {
        // A null map is replaced with an empty HashMap before forwarding.
        if (map != null) {
            UsageRecorder.getInstance().recordMap(s, map);
        } else {
            UsageRecorder.getInstance().recordMap(s, new HashMap());
        }
    }

    /**
     * Shared by recordActive and activationListener; every outcome clears activeRecording, and
     * only success stamps LAST_ACTIVE_TIME_KEY.
     */
    private static com.daltedex.tark.active_statistic.ActiveCallback activeStatisticCallback = new ActiveCallback() {
        @Override
        public void onSuccess() {
            bbase.log("openActiveRecord -> record over");
            activeRecording = false;
            PreferenceStore.getInstance().putLong(LAST_ACTIVE_TIME_KEY, System.currentTimeMillis());
        }

        @Override
        public void onFailed(String error) {
            activeRecording = false;
        }

        @Override
        public void onTokenInvalid() {
            activeRecording = false;
            if (!ActivationManager.getInstance(bbase.getContext()).isActivating()) {
                ActivationGate.isActivated(bbase.getContext());
            }
        }
    };

    /**
     * Guards recordPageActive the way activeRecording guards recordActive; the ActiveStatistic
     * callbacks in recordPageActive clear it.
     */
    private static boolean rdauRecording;

    /**
     * Config handed to ActiveStatistic; app name, version, package and extra info return null, and
     * the other values come from bbase and ServerLocator at call time.
     */
    private static com.daltedex.tark.active_statistic.ActiveConfig activeStatisticConfig = new com.daltedex.tark.active_statistic.ActiveConfig() {
        @Override
        public String getServerAddress() {
            return ServerLocator.getServerAddress();
        }

        @Override
        public String getAppName() {
            return null;
        }

        @Override
        public String getAppVersion() {
            return null;
        }

        @Override
        public String getPackageName() {
            return null;
        }

        @Override
        public String getChannelCode() {
            return bbase.getChannelCode();
        }

        @Override
        public String getRecommendChannel() {
            return bbase.getRecommendChannel();
        }

        @Override
        public Context getContext() {
            return bbase.getContext();
        }

        @Override
        public String getAuthToken() {
            return bbase.getAuthToken();
        }

        @Override
        public String getExtraInfo() {
            return null;
        }

        @Override
        public String getActivateToken() {
            String token = ActivationManager.getInstance(bbase.getContext()).getToken();
            // Prefers ActivationManager's current token and falls back to the ActiveConfig default
            // when it has none.
            return token == null ? super.getActivateToken() : token;
        }
    };

    /**
     * The deferred path for recordActive when activation has not completed at call time.
     */
    private static ActivationManager.ManagerListener activationListener = new ActivationManager.ManagerListener() {
        @Override
        public void onActivated(String token) {
            ActiveStatistic.recordActive(activeStatisticConfig, activeStatisticCallback);
        }
    };
}
