/*
 * Application entry that sets up the app, but only in its main process. onCreate records the start
 * flag and time. It then runs business setup, module setup (preferences, version record, remote
 * config, lifecycle tracking) and billing in that order. Finally it wires the exit-screen fragment
 * factory and registers a screen listener. Billing gets its token, event handler and server
 * address through a BillingConfig that forces the address to HTTPS. When the remote config fetch
 * completes, its values feed the in-app message manager and may switch off a feature-dialog
 * preference.
 */
package com.galmenia.sleep.soft.music.sounds;

import android.text.TextUtils;
import android.util.Log;

import com.daltedex.billing.BillingConfig;
import com.daltedex.billing.BillingManager;
import com.daltedex.billing.bean.PurchaseBean;
import com.daltedex.billing.client.listener.BillingListener;
import com.daltedex.billing.client.listener.PurchaseInfoListener;
import com.daltedex.billing.event.BillingEventHandler;
import com.daltedex.business.base.BaseBusinessApplication;
import com.daltedex.business.bbase;
import com.daltedex.business.config.ServerLocatingConfig;
import com.daltedex.business.func.noah.activation.ActivationGate;
import com.daltedex.business.utils.AppInfo;
import com.daltedex.business.utils.PreferenceStore;
import com.daltedex.tark.serverlocating.ServerLocator;
import com.galmenia.sleep.soft.music.sounds.bbase.BConfigImpl;
import com.galmenia.sleep.soft.music.sounds.bbase.UsageCommon;
import com.galmenia.sleep.soft.music.sounds.fragment.ExitProgressFragment;
import com.galmenia.sleep.soft.music.sounds.app.BannerPopupCallback;
import com.galmenia.sleep.soft.music.sounds.app.ForegroundTracker;
import com.galmenia.sleep.soft.music.sounds.manager.SharedPrefs;
import com.galmenia.sleep.soft.music.sounds.utils.BillingEventForwarder;
import com.galmenia.sleep.soft.music.sounds.utils.ScreenListener;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.gz.inappmsg.InAppMsgManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseApplication extends BaseBusinessApplication {

    private boolean initialized;

    @Override
    public void onCreate() {
        super.onCreate();
        // Processes named differently from the package, or with no resolvable name, return right
        // after super.onCreate, so none of the setup below runs there.
        String processName = AppInfo.getProcessName(this, android.os.Process.myPid());
        if (null == processName || !processName.equals(getPackageName())) {
            return;
        }
        UsageCommon.sAppStartFlag = true;
        UsageCommon.sAppStartTime = System.currentTimeMillis();
        // bbase is set up here, ahead of the later bbase.getMaterial call and ahead of billing's
        // token lookup through bbase.getContext.
        initBusiness();
        initModules();
        initBilling();
        bbase.getMaterial().getExitMaterial().setFragmentProvider(ExitFragmentFactory.create(ExitProgressFragment.Companion));
        ScreenListener.register(this);
    }

    @Override
    public String getAppPackageName() {
        return BuildConfig.APPLICATION_ID;
    }


    private void initBilling() {
        BillingManager.init(this, "BASE64_PUBLIC_KEY_PLACEHOLDER", null, new BillingConfig() {
            @Override
            public String getToken() {
                return ActivationGate.getActivateToken(bbase.getContext());
            }

            @Override
            public BillingEventHandler getEventHandler() {
                return new BillingEventForwarder();
            }

            @Override
            public String getServerAddress() {
                String url;
                try {
                    // If the first read throws, the locator is initialised with a default
                    // ServerLocatingConfig and read again. A second failure propagates out of
                    // getServerAddress.
                    url = ServerLocator.getServerAddress();
                } catch (Exception e) {
                    ServerLocator.init(new ServerLocatingConfig());
                    url = ServerLocator.getServerAddress();
                    ThrowableExtension.printStackTrace(e);
                }
                return toHttps(url);
            }

            private String toHttps(String url) {
                if (TextUtils.isEmpty(url)) return "";
                final String HTTPS = "https://";
                final String HTTP = "http://";
                if (url.startsWith(HTTPS)) return url;
                if (url.startsWith(HTTP))
                    return HTTPS + url.substring(HTTP.length(), url.length());
                return HTTPS + url;
            }
        });
        BillingManager.getInstance().setBillingListener((BillingListener) null);
        BillingManager.getInstance().setPurchaseInfoListener(new PurchaseInfoListener() {
            @Override
            public void onResult(int type, List<PurchaseBean> consumeList) {

            }
        });
    }


    public void initBusiness() {
        bbase.Setup.init(this, new BConfigImpl());
        bbase.Setup.start();
    }

    private void initModules() {
        SharedPrefs.getInstance().init(this, "sp_sleepmusic");
        updateAppVersion();
        initRemoteConfig();
        registerLifecycleCallbacks();
    }

    private void updateAppVersion() {
        // Stores the current version code under LAST_APP_VERSION, writing only when it differs
        // from the stored value, which reads as 0 on first run.
        int lastVersion = PreferenceStore.getInstance().getInt("LAST_APP_VERSION", 0);
        int currentVesion = BuildConfig.VERSION_CODE;
        if (lastVersion != currentVesion)
            PreferenceStore.getInstance().putInt("LAST_APP_VERSION", currentVesion);
    }

    private void initRemoteConfig() {
        InAppMsgManager.getInstance().init(this, new BannerPopupCallback());
        final FirebaseRemoteConfig remoteConfig;
        try {
            remoteConfig = FirebaseRemoteConfig.getInstance();
            Map<String, Object> defaultConfig = new HashMap<>();
            // Registers an empty-string default for "config", so the read after the fetch has a
            // defined value even when nothing was fetched or activated.
            defaultConfig.put("config", "");
            remoteConfig.setDefaults(defaultConfig);
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setDeveloperModeEnabled(BuildConfig.DEBUG)
                    .build();
            remoteConfig.setConfigSettings(configSettings);
            remoteConfig.fetch()
                    .addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            Log.i("BaseApplication", "remoteConfig success");
                            remoteConfig.activateFetched();
                        } else {
                            if (null != task.getException())
                                ThrowableExtension.printStackTrace(task.getException());
                        }
                        String config = remoteConfig.getString("config");
                        // No default is set for show_feature_window, so when it is absent the
                        // library's false applies and the feature-dialog preference is switched
                        // off. A true value leaves the preference untouched.
                        boolean isShowFeatureWindow = remoteConfig.getBoolean("show_feature_window");
                        if (!isShowFeatureWindow) {
                            PreferenceStore.getInstance().putBoolean("Notification_Feature_Dialog_On", false);
                        }
                        InAppMsgManager.getInstance().initConfig(config);
                    });
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    private void registerLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(ForegroundTracker.getInstance());
    }
    private void reserved(){}
}
