package com.galmenia.sleep.soft.music.sounds.http.callback;

import com.galmenia.sleep.soft.music.sounds.http.SMException;

import java.util.List;

/**
 * List callbacks
 */
public interface ListCallback<V> {
    /**
     * Load successfully
     */
    void onLoaded(List<V> result, int code, int total);

    /**
     * Load failed
     */
    void onError(SMException error);
}
