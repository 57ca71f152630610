package com.galmenia.sleep.soft.music.sounds.http.callback;

import com.galmenia.sleep.soft.music.sounds.http.SMException;

/**
 * Http API 回调，只关心请求是否成功，成功时不带结果。
 */
public interface ActionCallback {
    /**
     * 请求成功
     */
    void onSuccess();

    /**
     * 请求失败，返回错误码及错误描述
     *
     * @param e error
     */
    void onError(SMException e);
}
