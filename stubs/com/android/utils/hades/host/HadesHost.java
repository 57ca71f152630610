// Stands in for the Hades ad SDK (com.android.utils.hades), which is not served here.
package com.android.utils.hades.host;

import android.content.Context;

import com.daltedex.tark.sp.api.IEventCollector;
import com.daltedex.tark.sp.api.IFunctionViewProvider;
import com.daltedex.tark.sp.api.ILSCard;
import com.daltedex.tark.sp.api.ILSSs;
import com.daltedex.tark.sp.api.ISettingClickListener;
import com.daltedex.tark.sp.api.ISuggestItemsProvider;
import com.daltedex.tark.sp.api.ITitleS;

import java.util.Map;

/**
 * What the SDK asks of the app that hosts it.
 */
public interface HadesHost {
    boolean isDebug();

    String getDeviceId();

    String getAdvertisingId();

    boolean isVip();

    String getChannelCode();

    String getPackageName();

    int getVersionCode();

    void sendUsage(Context context);

    void recordString(String event, String key);

    void recordInt(String event, int value);

    void recordBoolean(String key, boolean value);

    void recordMap(String event, Map<String, Object> map);

    void recordEvent(String event, Map<String, Object> map);

    boolean isAdEnabled();

    String getRecommendChannel();

    String getToken();

    boolean isGoblin();

    int getExtraFlag();

    String getExtraInfo();

    String getExtraData();

    boolean isExtraEnabled();

    String getExtraConfig();

    ISettingClickListener getSettingClickListener();

    ISuggestItemsProvider getSuggestItemsProvider();

    IFunctionViewProvider getFunctionViewProvider();

    ILSCard getLSCard();

    IEventCollector getEventCollector();

    ILSSs getLSSs();

    ITitleS getTitleS();

    HostExtension getHostExtension();

    HadesMaterialListener getMaterialListener();

    void reportExceptionOnce(String key, RuntimeException exception);
}
