// Stands in for Google Mobile Ads (AdMob, com.google.android.gms:play-services-ads), which is not
// served here. No ad ever fills.
package com.google.android.gms.ads;

public final class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
