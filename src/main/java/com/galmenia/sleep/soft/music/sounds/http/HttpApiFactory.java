/*
 * Returns a new HttpClientImpl on each call, typed as HttpClientApi so callers see only the
 * interface.
 */
package com.galmenia.sleep.soft.music.sounds.http;

import com.galmenia.sleep.soft.music.sounds.http.client.HttpClientApi;
import com.galmenia.sleep.soft.music.sounds.http.client.HttpClientImpl;

public class HttpApiFactory {

    public static HttpClientApi create() {
        return new HttpClientImpl();
    }
}
