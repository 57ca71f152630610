/*
 * Supplies the Hades SDK with host data and services by delegating to bbase and utility classes:
 * device and advertising ids, VIP state, channel codes, package name and version, auth token,
 * usage recording and crash reporting. The extra-data and provider hooks return null, 0 or false.
 * MaterialManager.initialize passes an instance to HadesSdk.initialize, and the material listener
 * is read back from bbase's bridge on each call, so a listener set after initialization is still
 * returned.
 */
package com.daltedex.business.func.hades;

import android.content.Context;

import com.android.utils.hades.host.HadesHost;
import com.android.utils.hades.host.HadesMaterialListener;
import com.android.utils.hades.host.HostExtension;
import com.daltedex.business.bbase;
import com.daltedex.business.func.noah.activation.GaidUploader;
import com.daltedex.business.utils.AppInfo;
import com.daltedex.business.utils.DeviceIds;
import com.daltedex.business.utils.PreferenceStore;
import com.daltedex.tark.sp.api.IEventCollector;
import com.daltedex.tark.sp.api.IFunctionViewProvider;
import com.daltedex.tark.sp.api.ILSCard;
import com.daltedex.tark.sp.api.ILSSs;
import com.daltedex.tark.sp.api.ISettingClickListener;
import com.daltedex.tark.sp.api.ISuggestItemsProvider;
import com.daltedex.tark.sp.api.ITitleS;
import com.crashlytics.android.Crashlytics;

import java.util.Map;

public class MediationHostAdapter implements HadesHost {


    @Override
    public boolean isDebug() {
        return bbase.isDebugMode();
    }

    @Override
    public String getDeviceId() {
        return DeviceIds.getDeviceId();
    }

    @Override
    public String getAdvertisingId() {
        return GaidUploader.getAdvertisingId();
    }

    @Override
    public boolean isVip() {
        return bbase.getUser().isVip();
    }

    @Override
    public String getChannelCode() {
        return bbase.getChannelCode();
    }

    @Override
    public String getPackageName() {
        return bbase.getContext().getPackageName();
    }

    @Override
    public int getVersionCode() {
        return AppInfo.getVersionCode(bbase.getContext());
    }

    /**
     * The context argument is not used; usage is sent through bbase.
     */
    @Override
    public void sendUsage(Context context) {
        bbase.usage().send();
    }

    /**
     * The key argument is passed to bbase's usage recorder as the value recorded for the event.
     */
    @Override
    public void recordString(String event, String key) {
        bbase.usage().record(event, key);
    }

    @Override
    public void recordInt(String event, int value) {
        bbase.usage().record(event, value);
    }

    @Override
    public void recordBoolean(String key, boolean value) {
        bbase.usage().record(key, value);
    }

    @Override
    public void recordMap(String event, Map<String, Object> map) {
        bbase.usage().recordMap(event, map);
    }

    @Override
    public void recordEvent(String event, Map<String, Object> map) {
        bbase.usage().recordEvent(event, map);
    }

    /**
     * Reports ads as enabled on every call, with no config or user check in this class.
     */
    @Override
    public boolean isAdEnabled() {
        return true;
    }

    @Override
    public String getRecommendChannel() {
        return bbase.getRecommendChannel();
    }

    @Override
    public String getToken() {
        return bbase.getAuthToken();
    }

    /**
     * Read from the account config on each call, so a later config update is reflected.
     */
    @Override
    public boolean isGoblin() {
        return bbase.getAccountConfig().getInit().isGoblin();
    }

    @Override
    public int getExtraFlag() {
        return 0;
    }

    @Override
    public String getExtraInfo() {
        return null;
    }

    @Override
    public String getExtraData() {
        return null;
    }

    @Override
    public boolean isExtraEnabled() {
        return false;
    }

    @Override
    public String getExtraConfig() {
        return null;
    }

    @Override
    public ISettingClickListener getSettingClickListener() {
        return null;
    }

    @Override
    public ISuggestItemsProvider getSuggestItemsProvider() {
        return null;
    }

    @Override
    public IFunctionViewProvider getFunctionViewProvider() {
        return null;
    }

    @Override
    public ILSCard getLSCard() {
        return null;
    }

    @Override
    public IEventCollector getEventCollector() {
        return null;
    }

    @Override
    public ILSSs getLSSs() {
        return null;
    }

    @Override
    public ITitleS getTitleS() {
        return null;
    }

    @Override
    public HostExtension getHostExtension() {
        return null;
    }

    @Override
    public HadesMaterialListener getMaterialListener() {
        // Looked up through bbase's bridge at call time rather than stored here.
        return bbase.getMediationBridge().getListener();
    }

    // Reports an exception to Crashlytics only the first time it occurs for the given key
    @Override
    public void reportExceptionOnce(String key, RuntimeException exception) {
        // The key is used directly as a PreferenceStore name that defaults to true. It is cleared
        // before logging, so a key reports at most once until the stored preferences are cleared,
        // across restarts too.
        if (PreferenceStore.getInstance().getBoolean(key, true)) {
            PreferenceStore.getInstance().putBoolean(key, false);
            Crashlytics.logException(exception);
        }
    }
}
