/*
 * Callback receiving one value together with an int index.
 */
package com.galmenia.sleep.soft.music.sounds.http.callback;

public interface IndexedCallback<V> {
    void onItem(V value, int index);
}
