package com.galmenia.sleep.soft.music.sounds.http.callback;

import com.galmenia.sleep.soft.music.sounds.http.SMException;

/**
 * 结果回调：成功时返回结果，失败时返回 {@link SMException}。
 */
public interface ResultCallback<V> {
    /**
     * 请求成功，获得一个结果
     *
     * @param value result value
     */
    void onSuccess(V value);

    /**
     * The failure path. The error here is always an SMException, unlike Callback2's Exception.
     */
    void onError(SMException e);
}
