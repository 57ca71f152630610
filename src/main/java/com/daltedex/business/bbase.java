/*
 * Keeps the business SDK's shared state in static fields and exposes its services through static
 * accessors, most of which just forward to other singletons. Setup.init stores the Application and
 * BConfig and loads the account config. Setup.start then boots the SDK parts one after another and
 * reports through InitManager.finish, which fixes initStatus and answers the waiting listeners.
 * Other modules fill Services, Usage and the mediation bridge by calling in, and appWall(),
 * func().material(), usage() and getMediationBridge() read those fields back, so they can be null
 * until that happens.
 */
package com.daltedex.business;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.daltedex.business.base.AccountConfig;
import com.daltedex.business.config.BConfig;
import com.daltedex.business.config.ServerLocatingConfig;
import com.daltedex.business.daemon.PollingDaemon;
import com.daltedex.business.func.apptracer.PageTracer;
import com.daltedex.business.func.enter.EnterMaterialApi;
import com.daltedex.business.func.hades.MediationBridge;
import com.daltedex.business.func.material.AdInitializer;
import com.daltedex.business.func.material.MaterialManager;
import com.daltedex.business.func.material.exit.ExitMaterialManager;
import com.daltedex.business.func.noah.activation.ActivationGate;
import com.daltedex.business.func.noah.activation.GaidUploader;
import com.daltedex.business.func.noah.usage.AdRecorder;
import com.daltedex.business.func.noah.usage.SessionTracker;
import com.daltedex.business.func.noah.usage.UsageTracker;
import com.daltedex.business.func.noah.usage.UsageTrackerApi;
import com.daltedex.business.func.privacy.PersonalDataManager;
import com.daltedex.business.func.privacy.PrivacyManager;
import com.daltedex.business.func.remoteconfig.AbTest;
import com.daltedex.business.func.upgrade.Updater;
import com.daltedex.business.net.okhttp.HttpClients;
import com.daltedex.business.utils.UrlHandler;

import com.daltedex.tark.rainbow_usage.RainbowUsage;
import com.daltedex.tark.serverlocating.ServerLocator;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Facade of the business SDK: the app and the SDK's own parts reach every shared service through
 * these static members. Setup.init must run first (from Application.onCreate).
 */
public final class bbase {
    private static final String TAG = "bbase";

    private static Application app;
    private static BConfig config;
    private static AccountConfig accountConfig;
    private static MediationBridge mediationBridge;
    /**
     * Volatile because finish writes it on the thread running start while addInitListener and
     * getInitStatus read it on any thread; it stays NONE until start ends.
     */
    private static volatile BBaseInitStatus initStatus = BBaseInitStatus.NONE;

    public static final InitManager initManager = new InitManager();

    private bbase() {
    }

    public enum BBaseInitStatus {
        NONE, SUCCESS, FAILED
    }

    public interface InitListener {
        void onSuccess();

        void onFailed();
    }

    /**
     * Holds the listeners waiting for the end of Setup.start and the ad bridge installed by the
     * mediation module.
     */
    public static final class InitManager {
        /**
         * A copy-on-write list lets finish loop over a snapshot while removing from it, and lets
         * listeners be added from other threads during that loop.
         */
        private final CopyOnWriteArrayList<InitListener> listeners = new CopyOnWriteArrayList<>();

        /**
         * A listener added after start has ended is told at once.
         */
        public void addInitListener(InitListener listener) {
            if (listener == null) {
                return;
            }
            // Adding before reading the status closes the gap with a concurrent finish: either
            // finish's snapshot holds the listener or this read sees the final status.
            listeners.add(listener);
            BBaseInitStatus status = initStatus;
            // Whichever side removes the listener first is the one that calls it, so each
            // registration is answered once; here the callback runs on the adding thread.
            if (status != BBaseInitStatus.NONE && listeners.remove(listener)) {
                if (status == BBaseInitStatus.SUCCESS) {
                    listener.onSuccess();
                } else {
                    listener.onFailed();
                }
            }
        }

        public void setMediationBridge(MediationBridge bridge) {
            mediationBridge = bridge;
        }

        private void finish(BBaseInitStatus status) {
            // The status is set before the loop so that listeners added from now on are answered
            // by addInitListener.
            initStatus = status;
            for (InitListener listener : listeners) {
                // Skip listeners already removed and answered by addInitListener.
                if (!listeners.remove(listener)) {
                    continue;
                }
                if (status == BBaseInitStatus.SUCCESS) {
                    listener.onSuccess();
                } else {
                    listener.onFailed();
                }
            }
        }
    }

    public static final class Setup {
        private Setup() {
        }

        public static void init(Application application, BConfig bConfig) {
            app = application;
            config = bConfig;
            // Since load never returns null, the lazy load in getAccountConfig only matters when
            // this has not run.
            accountConfig = AccountConfig.load(application);
        }

        /**
         * Boots the SDK parts in order: server locating, usage, activation and the polling daemon,
         * then the ad parts (enter-slot initializer, mediation bridge, app wall). A part that throws ends the start
         * as failed; the parts before it stay running.
         */
        public static void start() {
            try {
                // Each step runs on the caller's thread; a step that throws skips every later
                // step, including appWall().preload().
                ServerLocator.init(new ServerLocatingConfig());
                UsageTracker.initialize();
                usage().init();
                RainbowUsage.getInstance();
                ActivationGate.isActivated(app);
                GaidUploader.fetchAndUpload();
                PollingDaemon.start(config.getBBasePolling());
                com.daltedex.business.func.material.GoogleAdInitializer.getInstance();
                com.daltedex.business.func.hades.MaterialManager.register();
                // InitManager.setMediationBridge must have run before this; with no bridge stored
                // this call throws and start ends as failed.
                mediationBridge.initialize();
                com.daltedex.business.func.enter.EnterMaterialManager.init();
                // Uses the EnterMaterialApi registered in Services, so some module must have
                // registered one by now.
                appWall().preload();
                initManager.finish(BBaseInitStatus.SUCCESS);
            } catch (RuntimeException e) {
                logError("start failed: " + e);
                initManager.finish(BBaseInitStatus.FAILED);
            }
        }
    }

    /**
     * Modules that register themselves when they start; func() and appWall() hand them out.
     */
    public static final class Services {
        /**
         * Stay null until a module calls register; later registrations replace earlier ones.
         */
        private static AdInitializer adInitializer;
        private static EnterMaterialApi enterMaterial;

        private Services() {
        }

        public static void register(AdInitializer initializer) {
            adInitializer = initializer;
        }

        public static void register(EnterMaterialApi api) {
            enterMaterial = api;
        }
    }

    public static final class Usage {
        private static UsageTrackerApi tracker;

        private Usage() {
        }

        public static void setTracker(UsageTrackerApi usageTracker) {
            tracker = usageTracker;
        }
    }

    public static final class Func {
        private Func() {
        }

        public MaterialManager material() {
            // Null until an AdInitializer has registered.
            return Services.adInitializer != null ? Services.adInitializer.getManager() : null;
        }
    }

    public static final class Materials {
        private Materials() {
        }

        /**
         * Hands back whatever ExitMaterialManager.getInstance gives; this wrapper holds no state.
         */
        public ExitMaterialManager getExitMaterial() {
            return ExitMaterialManager.getInstance();
        }
    }

    /**
     * Business settings; getConfig().isEnabled() says whether the exit material runs for this user.
     */
    public static final class Settings {
        private final Config config = new Config();

        private Settings() {
        }

        public Config getConfig() {
            return config;
        }

        public static final class Config {
            private Config() {
            }

            public boolean isEnabled() {
                // For a non-VIP user whose exit slot is {davinciId 7, type popup} this is true; a
                // VIP user or a slot with no type gives false. getUser() must be set by Setup.init
                // first.
                return !getUser().isVip()
                        && AccountConfig.isMaterialCanUse(getAccountConfig().getMaterial().getExit());
            }
        }
    }

    /**
     * The SDK's side of a VIP user: start records, once per process, that the user is VIP.
     */
    public static final class Vip {
        private boolean started;

        private Vip() {
        }

        public synchronized void start() {
            if (!started) {
                // The flag is set inside the synchronized method, so concurrent callers record
                // /B/VIP_START only once per process.
                started = true;
                usage().record("/B/VIP_START");
            }
        }
    }

    /**
     * These wrappers are built when the class loads, so their accessors never return null.
     */
    private static final Vip vip = new Vip();
    private static final Settings settings = new Settings();
    private static final Func func = new Func();
    private static final Materials materials = new Materials();

    public static Context getContext() {
        return app;
    }

    public static BConfig getUser() {
        return config;
    }

    public static boolean isDebugMode() {
        return config != null && config.isDebugMode();
    }

    public static BBaseInitStatus getInitStatus() {
        return initStatus;
    }

    public static UsageTrackerApi usage() {
        // When no tracker is stored yet this asks UsageTracker to initialize, then returns
        // whatever Usage.setTracker last stored, which can still be null.
        if (Usage.tracker == null) {
            UsageTracker.initialize();
        }
        return Usage.tracker;
    }

    public static AdRecorder adRecorder() {
        return AdRecorder.getInstance();
    }

    public static SessionTracker getSessionTracker() {
        return SessionTracker.getInstance();
    }

    public static AccountConfig getAccountConfig() {
        // Reached only when Setup.init has not run: with app still null, load returns an empty
        // config, and that empty config stays cached.
        if (accountConfig == null) {
            accountConfig = AccountConfig.load(app);
        }
        return accountConfig;
    }

    public static MediationBridge getMediationBridge() {
        return mediationBridge;
    }

    public static Func func() {
        return func;
    }

    public static Materials getMaterial() {
        return materials;
    }

    public static EnterMaterialApi appWall() {
        return Services.enterMaterial;
    }

    public static AbTest abTest() {
        return AbTest.getInstance();
    }

    public static Updater updater() {
        return Updater.getInstance();
    }

    public static Vip vip() {
        return vip;
    }

    public static Settings settings() {
        return settings;
    }

    public static PageTracer pageTracer() {
        return PageTracer.getInstance();
    }

    public static PrivacyManager privacy() {
        return PrivacyManager.getInstance();
    }

    public static PersonalDataManager personalData() {
        return PersonalDataManager.getInstance();
    }

    public static UrlHandler getUrlHandler() {
        return UrlHandler.getInstance();
    }

    public static HttpClients network() {
        return HttpClients.getInstance();
    }

    /**
     * The token handed out when this install was activated, "" before that.
     */
    public static String getAuthToken() {
        String token = ActivationGate.getActivateToken(app);
        // A null token from the activation gate becomes "", so callers never see null.
        return token == null ? "" : token;
    }

    public static String getChannelCode() {
        // The channel code is the package name; before Setup.init it is "".
        return app == null ? "" : app.getPackageName();
    }

    public static String getRecommendChannel() {
        return getChannelCode();
    }

    public static void log(String message) {
        log(TAG, message);
    }

    public static void log(String tag, String message) {
        // Debug logs are dropped unless the config says debug mode; String.valueOf logs a null
        // message as "null".
        if (isDebugMode()) {
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void logError(String message) {
        // Errors are logged whatever the debug mode.
        Log.e(TAG, String.valueOf(message));
    }
}
