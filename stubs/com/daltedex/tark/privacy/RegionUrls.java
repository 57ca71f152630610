// Stands in for the tark library's per-region link provider (privacy policy, user agreement).
package com.daltedex.tark.privacy;

public interface RegionUrls {
    String getUS();

    String getEEA();

    String getCN();

    String getOther();
}
