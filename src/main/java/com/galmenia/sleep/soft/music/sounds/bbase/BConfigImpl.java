/*
 * Supplies this app's answers to the SDK's BConfig interface: fixed feature flags, the VIP state
 * from VipStatus, the auth token from bbase and the app name from resources. It also provides
 * region-specific legal links and the icon and polling hooks. getIconAssist and getBBasePolling
 * build a new object on each call, so the SDK receives fresh IconAssistImpl and BBasePolling
 * instances rather than shared ones.
 */
package com.galmenia.sleep.soft.music.sounds.bbase;

import com.android.utils.hades.sdk.IconAssist;
import com.daltedex.business.bbase;
import com.daltedex.business.config.BConfig;
import com.daltedex.business.daemon.PollingCallback;
import com.galmenia.sleep.soft.music.sounds.R;
import com.galmenia.sleep.soft.music.sounds.utils.VipStatus;

import java.util.ArrayList;
import java.util.HashMap;

public class BConfigImpl implements BConfig {
    @Override
    public boolean isDebugMode() {
        return false;
    }

    @Override
    public boolean enableIconFeature() {
        return true;
    }

    @Override
    public String getFeedBackEmailAddress() {
        return "support@publisher.example";
    }

    @Override
    public ArrayList<String> getValidPublicKey() {
        ArrayList<String> validAddress = new ArrayList<>();
        validAddress.add("0c0b5ad2fcee61e44432506fa4e268e58e616356");
        validAddress.add("542ffaeb8ceebe3b74eb13d5c90d09176e5bc8a4");
        return validAddress;
    }

    @Override
    public boolean isVip() {
        // Delegates to VipStatus on each call instead of caching a value in this class.
        return VipStatus.isVip();
    }

    @Override
    public boolean useTokenV2() {
        return false;
    }

    @Override
    public String getLoginToken() {
        return bbase.getAuthToken();
    }

    @Override
    public void allowPersonalizedUsageCollect(boolean allow) {

    }

    @Override
    public String getAppName() {
        // Resolved through bbase's Context at call time, so the name follows that Context's
        // current resource configuration.
        return bbase.getContext().getString(R.string.app_name);
    }

    @Override
    public HashMap<Integer, String> getBackupFunctionConfigs() {
        return null;
    }

    @Override
    public HashMap<Integer, String> getBackupMediationConfigs() {
        return null;
    }

    @Override
    public IconAssist getIconAssist() {
        return new IconAssistImpl();
    }

    @Override
    public com.daltedex.tark.privacy.RegionUrls getPrivacyPolicyURL() {
        // A new anonymous RegionUrls is created per call. US and EEA each get their own link,
        // while CN and other regions share one.
        return new com.daltedex.tark.privacy.RegionUrls() {
            @Override
            public String getUS() {
                return "https://www.publisher.example/privacy-policy.html";
            }

            @Override
            public String getEEA() {
                return "https://www.publisher.example/privacy-policy.html?region=eu";
            }

            @Override
            public String getCN() {
                return "https://www.publisher.example/privacy-policy.html?region=others";
            }

            @Override
            public String getOther() {
                return "https://www.publisher.example/privacy-policy.html?region=others";
            }
        };
    }

    @Override
    public com.daltedex.tark.privacy.RegionUrls getUserAgreementURL() {
        // Same region layout as the privacy links, pointing at the user-agreement page instead.
        return new com.daltedex.tark.privacy.RegionUrls() {
            @Override
            public String getUS() {
                return "https://www.publisher.example/user-agreement.html";
            }

            @Override
            public String getEEA() {
                return "https://www.publisher.example/user-agreement.html?region=eu";
            }

            @Override
            public String getCN() {
                return "https://www.publisher.example/user-agreement.html?region=others";
            }

            @Override
            public String getOther() {
                return "https://www.publisher.example/user-agreement.html?region=others";
            }
        };
    }

    @Override
    public String targetAppBuildTime() {
        return "20190628031653";
    }

    @Override
    public PollingCallback getBBasePolling() {
        return new BBasePolling();
    }
}
