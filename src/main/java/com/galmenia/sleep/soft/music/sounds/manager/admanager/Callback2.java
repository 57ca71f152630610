/*
 * Single-method callback signalling that some work has finished, with no result passed back.
 */
package com.galmenia.sleep.soft.music.sounds.manager.admanager;

public interface Callback2 {
    void onDone();
}
