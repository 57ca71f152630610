/*
 * Single-method callback that hands one result of type T back to the caller.
 */
package com.galmenia.sleep.soft.music.sounds.utils;

public interface ResultCallback<T> {

    void call(T item);
}
