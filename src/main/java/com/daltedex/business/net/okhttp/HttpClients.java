package com.daltedex.business.net.okhttp;

import com.daltedex.tark.serverlocating.ServerLocator;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The SDK's shared HTTP client and its requests to the SDK server.
 */
public final class HttpClients {
    private static final String FUNC_DATA_PATH = "/func/data";
    private static final HttpClients instance = new HttpClients();

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    private HttpClients() {
    }

    public static HttpClients getInstance() {
        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }

    /**
     * Asks the server for the function data of a material slot (POST {"ad_tag": adTag}).
     */
    public void requestFuncData(int adTag, final ResponseCallback callback) {
        Request request = new Request.Builder()
                .url("https://" + ServerLocator.getServerAddress() + FUNC_DATA_PATH)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                        "{\"ad_tag\":" + adTag + "}"))
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                String text;
                try {
                    text = body == null ? "" : body.string();
                } catch (IOException e) {
                    callback.onError(e);
                    return;
                }
                callback.onResponse(response.code(), text);
            }
        });
    }
}
