/*
 * Holds static shared state for launching the windmill load screen: a mediation provider set by
 * the host, the most recent callback, and the time of the last accepted request. request drops bad
 * or throttled calls. Otherwise it stores the callback, which can then be read back through
 * getCallback, and starts LuckyWindmillLoadActivity.
 */
package com.daltedex.tark.windmill;

import android.content.Context;
import android.util.Log;

import com.mobutils.android.mediation.api.IMediation;

public class WindmillManager {

  private static final String TAG = "LuckyWindmill";
  private static MediationProvider provider;
  private static WindmillCallback callback;
  private static long lastRequestTime;

  public static void setProvider(MediationProvider provider1) {
    provider = provider1;
  }


  public static IMediation getMediation() {
    return provider != null ? provider.getMediation() : null;
  }

  public static void setCallback(WindmillCallback callback1) {
    callback = callback1;
  }

  public static WindmillCallback getCallback() {
    return callback;
  }

  public static void requestWindmill(Context context, int viewTag,
      WindmillCallback callback) {
    request(context, viewTag, callback, 0);
  }

  public static void request(Context context, int viewTag,
      WindmillCallback callback, int direction) {
    // A null context or a viewTag of zero or below is dropped silently, and the stored callback
    // and timestamp stay as they were.
    if (context == null || viewTag <= 0) {
      return;
    }
    long current = System.currentTimeMillis();
    // ignore requests closer than two seconds apart
    if (Math.abs(current - lastRequestTime) < 2000) {
      Log.i(TAG, "WINDMILL REQ too frequent");
      return;
    }

    // This replaces any earlier callback before the activity starts, so the launched screen can
    // read it through getCallback.
    setCallback(callback);
    lastRequestTime = current;
    LuckyWindmillLoadActivity.start(context, viewTag, direction);

  }

  public interface WindmillCallback {

    void onStart();

    void onSuccess();

    void onFailed();

    void onClick();

    void onClose();

    void onReward();
  }

}
