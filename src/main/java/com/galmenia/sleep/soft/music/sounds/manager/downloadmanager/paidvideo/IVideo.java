/*
 * Declares a Retrofit endpoint that streams one video file by name from a fixed server folder as a
 * raw response body.
 */
package com.galmenia.sleep.soft.music.sounds.manager.downloadmanager.paidvideo;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Streaming;

public interface IVideo {
    @GET("default/SleepMusic/res/default/video/{filename}")
    @Streaming
    Call<ResponseBody> getVideo(@Path("filename") String fileName);
}
