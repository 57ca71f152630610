/*
 * Single-method callback that passes one value of type T.
 */
package com.galmenia.sleep.soft.music.sounds.utils;

public interface Callback2<T> {
    void call(T t);
}
