/*
 * Lazily created singleton, built through the holder class, that runs work on the Android main
 * thread: inline if the caller is already there, otherwise posted to a Handler bound to the main
 * Looper.
 */
package com.galmenia.sleep.soft.music.sounds.http.util;

import android.os.Handler;
import android.os.Looper;

public class MainThreadExecutor {

  private Handler mainHandler = new Handler(Looper.getMainLooper());

  public static MainThreadExecutor getInstance() {
    return MainThreadHolder.instance;
  }

  private static class MainThreadHolder {

    private static MainThreadExecutor instance = new MainThreadExecutor();
  }

  public final void runOnMainThread(Runnable runnable) {
    if (ThreadUtils.isMainThread()) {
      runnable.run();
    } else {
      mainHandler.post(runnable);
    }
  }

  /**
   * Always posts, even from the main thread; the delay is in milliseconds, as for
   * Handler.postDelayed.
   */
  public void runDelayed(Runnable runnable, long delayed) {
    mainHandler.postDelayed(runnable, delayed);
  }
}
