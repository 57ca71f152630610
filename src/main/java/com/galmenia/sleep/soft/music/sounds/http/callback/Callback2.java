package com.galmenia.sleep.soft.music.sounds.http.callback;

/**
 * 结果回调：成功时返回结果，失败时返回异常。
 */
public interface Callback2<V> {
    /**
     * 请求成功，获得一个结果
     *
     * @param value result value
     */
    void onSuccess(V value);

    /**
     * 请求失败
     *
     * @param e error
     */
    void onError(Exception e);
}
