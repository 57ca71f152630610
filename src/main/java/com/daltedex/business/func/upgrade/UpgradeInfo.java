package com.daltedex.business.func.upgrade;

import java.io.Serializable;

/**
 * A newer app version on offer: its code, name and changelog ('|' between entries).
 */
public class UpgradeInfo implements Serializable {
    private int versionCode;
    private String versionName;
    private String changelog;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getChangelog() {
        return changelog;
    }
}
