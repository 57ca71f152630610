/*
 * Supplies the app's settings and hooks that the SDK reads through bbase.getUser() once Setup.init
 * has stored them.
 */
package com.daltedex.business.config;

import com.android.utils.hades.sdk.IconAssist;
import com.daltedex.business.daemon.PollingCallback;
import com.daltedex.tark.privacy.RegionUrls;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * What the app tells the business SDK about itself; handed to bbase.Setup.init.
 */
public interface BConfig {
    /**
     * Gates bbase.log output; bbase.isDebugMode answers false before a config is set.
     */
    boolean isDebugMode();

    boolean enableIconFeature();

    String getFeedBackEmailAddress();

    ArrayList<String> getValidPublicKey();

    /**
     * A true answer turns off the exit material in bbase.Settings.
     */
    boolean isVip();

    boolean useTokenV2();

    String getLoginToken();

    void allowPersonalizedUsageCollect(boolean allow);

    String getAppName();

    HashMap<Integer, String> getBackupFunctionConfigs();

    HashMap<Integer, String> getBackupMediationConfigs();

    IconAssist getIconAssist();

    RegionUrls getPrivacyPolicyURL();

    RegionUrls getUserAgreementURL();

    String targetAppBuildTime();

    /**
     * Setup.start hands this to PollingDaemon.start.
     */
    PollingCallback getBBasePolling();
}
