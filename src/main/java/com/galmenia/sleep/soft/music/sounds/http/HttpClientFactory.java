/*
 * Returns a new SoundApiImpl, typed as SoundApi, on each call, so no instance is shared.
 */
package com.galmenia.sleep.soft.music.sounds.http;

import com.galmenia.sleep.soft.music.sounds.http.api.SoundApi;
import com.galmenia.sleep.soft.music.sounds.http.api.SoundApiImpl;

public class HttpClientFactory {

    public static SoundApi createClient() {
        return new SoundApiImpl();
    }
}
