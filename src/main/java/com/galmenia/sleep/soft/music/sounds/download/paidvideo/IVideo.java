/*
 * Retrofit endpoint that streams one video file by name from a fixed video resource path.
 */
package com.galmenia.sleep.soft.music.sounds.download.paidvideo;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Streaming;

public interface IVideo {
    @GET("default/SleepMusic/res/default/video/{filename}")
    @Streaming
    Call<ResponseBody> getVideo(@Path("filename") String filename);
}
