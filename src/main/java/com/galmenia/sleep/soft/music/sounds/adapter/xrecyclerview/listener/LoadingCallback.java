/*
 * Pair of hooks marking the start and end of a load.
 */
package com.galmenia.sleep.soft.music.sounds.adapter.xrecyclerview.listener;

public interface LoadingCallback {
    void onLoadStart();
    void onLoadEnd();
}
