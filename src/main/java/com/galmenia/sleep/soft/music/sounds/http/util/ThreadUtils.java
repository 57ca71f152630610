/*
 * Detects the main thread by comparing the current thread's name with "main".
 */
package com.galmenia.sleep.soft.music.sounds.http.util;

public class ThreadUtils {

  private static final String MAIN_THREAD_NAME = "main";

  public static boolean isMainThread() {
    return MAIN_THREAD_NAME.equals(Thread.currentThread().getName());
  }

}
