package com.daltedex.business.func.upgrade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.AppInfo;
import com.daltedex.business.utils.JsonHelper;
import com.daltedex.business.utils.PreferenceStore;

/**
 * Offers a newer app version. The offer is the remote config value "upgrade_info" (JSON of
 * UpgradeInfo); when enabled, a version newer than the installed one opens the app's update
 * activity, once per offered version.
 */
public final class Updater {
    public static final String UPGRADE_INFO_KEY = "upgrade_info";
    private static final String LAST_OFFERED_KEY = "BBASE_UPGRADE_LAST_OFFERED";
    private static final Updater instance = new Updater();

    private Class<? extends Activity> updateActivity;
    private boolean enabled;

    private Updater() {
    }

    public static Updater getInstance() {
        return instance;
    }

    public void setUpdateActivity(Class<? extends Activity> activityClass) {
        updateActivity = activityClass;
    }

    /**
     * Enabling checks for an offer at once.
     */
    public void setEnabled(boolean enable) {
        enabled = enable;
        if (enable) {
            check();
        }
    }

    public void check() {
        Context context = bbase.getContext();
        if (!enabled || updateActivity == null || context == null) {
            return;
        }
        String json = bbase.abTest().getString(UPGRADE_INFO_KEY, "");
        UpgradeInfo info = TextUtils.isEmpty(json) ? null : JsonHelper.fromJson(json, UpgradeInfo.class);
        if (info == null || info.getVersionCode() <= AppInfo.getVersionCode(context)
                || PreferenceStore.getInstance().getInt(LAST_OFFERED_KEY, 0) >= info.getVersionCode()) {
            return;
        }
        PreferenceStore.getInstance().putInt(LAST_OFFERED_KEY, info.getVersionCode());
        Intent intent = new Intent(context, updateActivity);
        intent.putExtra(BaseUpgradeGuideActivity.EXTRA_UPGRADE_INFO, info);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
