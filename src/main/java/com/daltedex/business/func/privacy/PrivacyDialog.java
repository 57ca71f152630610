package com.daltedex.business.func.privacy;

import com.daltedex.business.bbase;
import com.daltedex.tark.privacy.RegionUrls;
import com.daltedex.tark.serverlocating.ServerLocator;
import com.daltedex.tark.serverlocating.ServerRegion;

/**
 * Opens the app's privacy policy or user agreement for the user's region in a custom tab.
 */
public class PrivacyDialog {
    private String policyUrl;
    private String licenseUrl;

    PrivacyDialog() {
    }

    /**
     * Reads the links from the app's config; without it both stay unset.
     */
    public void init() {
        if (bbase.getUser() != null) {
            policyUrl = regionUrl(bbase.getUser().getPrivacyPolicyURL());
            licenseUrl = regionUrl(bbase.getUser().getUserAgreementURL());
        }
    }

    private static String regionUrl(RegionUrls urls) {
        if (urls == null) {
            return null;
        }
        int region = ServerLocator.getRegion(true);
        if (region == ServerRegion.EU.getRegion()) {
            return urls.getEEA();
        }
        return region == ServerRegion.CHINA.getRegion() ? urls.getCN() : urls.getOther();
    }

    public void showPrivacyPolicy() {
        if (policyUrl != null) {
            bbase.getUrlHandler().openUrl(policyUrl);
        }
    }

    public void showLicense() {
        if (licenseUrl != null) {
            bbase.getUrlHandler().openUrl(licenseUrl);
        }
    }
}
