// Stands in for Google Mobile Ads (AdMob, com.google.android.gms:play-services-ads), which is not
// served here. No ad ever fills.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {
    }

    /**
     * Nothing to set up: the stand-in serves no ads.
     */
    public static void initialize(Context context, String applicationId) {
    }
}
