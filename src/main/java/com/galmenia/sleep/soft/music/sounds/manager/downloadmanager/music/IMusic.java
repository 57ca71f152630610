/*
 * Declares a Retrofit endpoint that streams one music file, named by the caller, from a fixed
 * server folder as a raw body.
 */
package com.galmenia.sleep.soft.music.sounds.manager.downloadmanager.music;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Streaming;

public interface IMusic {
    @GET("default/SleepMusic/res/default/music/{filename}")
    @Streaming
    Call<ResponseBody> getMusic(@Path("filename") String fileName);
}
