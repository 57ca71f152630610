/*
 * Wraps one shared OkHttpClient to build and send requests, either synchronously or
 * asynchronously. Each send method turns a method code, a URL, an optional query map, optional
 * headers and an optional body into a Request through buildRequestWithMethod. It then executes
 * that Request on the calling thread or enqueues it with the caller's Callback. newRequestBuilder
 * and enqueue2 let callers assemble their own Request while reusing the same client and
 * query-string building.
 */
package com.galmenia.sleep.soft.music.sounds.http;

import android.text.TextUtils;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpManager {

    private static final int METHOD_GET = 0;
    private static final int METHOD_POST = 1;
    private static final int METHOD_PUT = 2;
    private static final int METHOD_PATCH = 3;
    private static final int METHOD_DELETE = 4;
    private static final int METHOD_HEAD = 5;

    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * These timeouts apply to every request sent through this manager. A connection has 10 seconds
     * to open, and each read or write may wait up to 5 seconds.
     */
    private OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(5, TimeUnit.SECONDS)
            .writeTimeout(5, TimeUnit.SECONDS)
            .build();

    /**
     * Created on first call through the holder class, whose initialization the JVM runs once and
     * thread-safely.
     */
    public static OkHttpManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Blocks the calling thread until the response arrives, so it must not run on Android's main
     * thread. The caller owns the returned Response and must close it.
     */
    public Response executeGet(String url, @Nullable Map<String, Object> params, @Nullable Map<String, String> headers) throws IOException {
        Request request = buildRequest(METHOD_GET, url, params, headers);
        return client.newCall(request).execute();
    }

    public void enqueueGet(String url, @Nullable Map<String, Object> params, @Nullable Map<String, String> headers, Callback callback) {
        Request request = buildRequest(METHOD_GET, url, params, headers);
        checkNotNull(callback);
        client.newCall(request).enqueue(callback);
    }

    /**
     * body is required, and a null body throws IllegalArgumentException before any request is
     * built.
     */
    public Response executePost(String url, @Nullable Map<String, Object> params, @Nullable Map<String, String> headers, RequestBody body) throws IOException {
        checkNotNull(body);
        Request request = buildRequestWithMethod(METHOD_POST, url, params, headers, body);
        return client.newCall(request).execute();
    }

    public void enqueuePost(String url, @Nullable Map<String, Object> params, @Nullable Map<String, String> headers, RequestBody body, Callback callback) {
        checkNotNull(body);
        checkNotNull(callback);
        Request request = buildRequestWithMethod(METHOD_POST, url, params, headers, body);
        client.newCall(request).enqueue(callback);
    }

    public Response executeDelete(String url, @Nullable Map<String, Object> params, @Nullable Map<String, String> headers, @Nullable RequestBody body) throws IOException {
        Request request = buildRequestWithMethod(METHOD_DELETE, url, params, headers, body);
        return client.newCall(request).execute();
    }

    /**
     * Unlike POST and PATCH, body may be null here, in which case a DELETE without a body is sent.
     */
    public void enqueueDelete(String url, @Nullable Map<String, Object> params, @Nullable Map<String, String> headers, @Nullable RequestBody body, Callback callback) {
        checkNotNull(callback);
        Request request = buildRequestWithMethod(METHOD_DELETE, url, params, headers, body);
        client.newCall(request).enqueue(callback);
    }

    public Response executePatch(String url, @Nullable Map<String, Object> params, @Nullable Map<String, String> headers, RequestBody body) throws IOException {
        checkNotNull(body);
        Request request = buildRequestWithMethod(METHOD_PATCH, url, params, headers, body);
        return client.newCall(request).execute();
    }

    public void enqueuePatch(String url, @Nullable Map<String, Object> params, @Nullable Map<String, String> headers, RequestBody body, Callback callback) {
        checkNotNull(body);
        checkNotNull(callback);
        Request request = buildRequestWithMethod(METHOD_PATCH, url, params, headers, body);
        client.newCall(request).enqueue(callback);
    }

    public RequestBody createJsonBody(String json) {
        return RequestBody.create(JSON_MEDIA_TYPE, json);
    }

    private Request buildRequest(int type, String url, Map<String, Object> params, Map<String, String> headers) {
        return buildRequestWithMethod(type, url, params, headers, null);
    }

    /**
     * type must be one of the METHOD_ codes, and any other value throws IllegalArgumentException.
     * The GET set by newHeadersBuilder is only a default that each case replaces.
     */
    public Request buildRequestWithMethod(int type, String url, Map<String, Object> params, Map<String, String> headers, RequestBody body) {
        Request.Builder builder = newHeadersBuilder(url, params, headers);

        switch (type) {
            case METHOD_GET:
                builder.get();
                break;
            case METHOD_POST:
                // OkHttp throws on a null body for POST, so this case depends on callers passing a
                // body.
                builder.post(body);
                break;
            case METHOD_DELETE:
                if (body == null) {
                    builder.delete();
                } else {
                    builder.delete(body);
                }
                break;
            case METHOD_HEAD:
                builder.head();
                break;
            case METHOD_PATCH:
                builder.patch(body);
                break;
            case METHOD_PUT:
                builder.put(body);
                break;
            default:
                throw new IllegalArgumentException("http method tabName unsupported: " + type);
        }

        return builder.build();
    }

    /**
     * Sets only the URL with its query parameters. The method, headers and body are left to the
     * caller, as BaseHttpClient does.
     */
    public Request.Builder newRequestBuilder(String url, Map<String, Object> urlParams) {
        Request.Builder builder = new Request.Builder();
        builder.url(appendQueryParams(url, urlParams));
        return builder;
    }

    /**
     * Sends a prebuilt request without the null checks used by the other enqueue methods.
     */
    public void enqueue2(Request request, Callback callback){
        client.newCall(request).enqueue(callback);
    }

    private Request.Builder newHeadersBuilder(String url, Map<String, Object> params, Map<String, String> headers) {
        Request.Builder builder = new Request.Builder();
        builder.get().url(appendQueryParams(url, params));
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }

        return builder;
    }

    private String appendQueryParams(String url, Map<String, Object> params) {
        if (url == null) url = "";
        if (params != null) {
            StringBuilder query = new StringBuilder();
            boolean firstParam = true;
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (!TextUtils.isEmpty(entry.getKey()) && entry.getValue() != null) {
                    query.append(firstParam ? "?" : "&");
                    query.append(entry.getKey());
                    query.append("=");
                    query.append(entry.getValue());
                    firstParam = false;
                }
            }

            url += query.toString();
        }
        return url;
    }

    /**
     * Turns a null argument into an IllegalArgumentException.
     */
    private void checkNotNull(Object body) {
        if (body == null) throw new IllegalArgumentException("param couldn't be null");
    }

    protected OkHttpClient getClient() {
        return client;
    }

    private static class SingletonHolder {
        private static OkHttpManager INSTANCE = new OkHttpManager();
    }
}
