/*
 * Base for API classes that send OkHttp requests through HttpManager and turn JSON replies into
 * typed objects. requestData hands a request to enqueue, which reads the body as text, optionally
 * writes it to a file, and then on CallbackExecutor checks the SMBaseHttpResultBean envelope. Only
 * when the envelope reports success is the raw text passed back to requestData, which parses it
 * again with Gson into the caller's class. Network, HTTP status, envelope and parse failures all
 * reach the ResultCallback as an SMException.
 */
package com.galmenia.sleep.soft.music.sounds.http;

import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.daltedex.business.func.noah.activation.ActivationGate;
import com.daltedex.tark.serverlocating.ServerLocator;
import com.daltedex.business.utils.JsonHelper;
import com.galmenia.sleep.soft.music.sounds.bean.PlayerListBean;
import com.galmenia.sleep.soft.music.sounds.http.callback.ResultCallback;
import com.galmenia.sleep.soft.music.sounds.http.data.SMBaseHttpResultBean;
import com.galmenia.sleep.soft.music.sounds.http.executor.CallbackExecutor;
import com.galmenia.sleep.soft.music.sounds.utils.FileUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public abstract class BaseHttpApi {

    /**
     * callback may be null; an empty savePath skips writing the raw reply to disk.
     */
    protected <T> void requestData(Request request, final Class<T> clazz, final ResultCallback<T> callback, final String savePath) {
        enqueue(request, new SMHttpCallback() {

            @Override
            public void onSuccess(String response) {
                T t = null;
                boolean parseSuc = false;
                String errorMsg = "";
                try {
                    GsonBuilder gsonBuilder = new GsonBuilder();

                    // Registered on each call, so PlayerListBean values anywhere in the parsed
                    // type go through their own deserializer instead of Gson's reflection.
                    gsonBuilder.registerTypeAdapter(PlayerListBean.class, new PlayerListBean. PlayerListBeanDeserializer());

                    Gson customGson = gsonBuilder.create();

                    t = customGson.fromJson(response, clazz);
                    parseSuc = true;

                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                    errorMsg = e.getMessage();
                }

                if (callback != null) {
                    // A parse that yields null is reported as an error with an empty message,
                    // since no exception set errorMsg.
                    if (parseSuc && t != null) {
                        callback.onSuccess(t);
                    } else {
                        callback.onError(new SMException(errorMsg));
                    }
                }
            }

            @Override
            public void onError(SMException e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }
        }, savePath);
    }

    private void enqueue(final Request request, final SMHttpCallback callback, final String savePath) {
        getHttpApi().enqueue(request, new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                // Logged, then posted through CallbackExecutor, so failures reach callers the same
                // way successes do.
                ThrowableExtension.printStackTrace(e);

                bbase.logError(String.format(Locale.US, "sm http result: onFailure: %s, msg:%s", call.request().url().toString(), e.getMessage()));

                if (callback != null) {
                    CallbackExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(new SMException(e.getMessage()));
                        }
                    });
                }
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                final boolean isSuccess = response.isSuccessful();
                final String result;
                // Only a successful status has its body read; otherwise result is empty. If
                // reading throws, the network-failure path runs and finally still closes the body.
                try {
                    if (isSuccess && response.body() != null) {
                        result = response.body().string();
                    } else {
                        result = "";
                    }
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                } finally {
                    if (response.body() != null) {
                        response.body().close();
                    }
                }

                // Written on its own thread before the envelope is checked, so replies whose
                // envelope reports an error are saved too.
                if (!TextUtils.isEmpty(savePath) && !TextUtils.isEmpty(result)) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            FileUtils.saveToFile(result, savePath);
                        }
                    }).start();
                }

                CallbackExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (isSuccess) {
                            boolean parseSuc = false;
                            SMBaseHttpResultBean sMBaseHttpResultBean = null;
                            try {
                                // Empty text skips parsing, leaving parseSuc false.
                                if (!TextUtils.isEmpty(result)) {
                                    sMBaseHttpResultBean = JsonHelper.fromJson(result, SMBaseHttpResultBean.class);
                                    parseSuc = true;
                                }
                            } catch (Exception e) {
                                ThrowableExtension.printStackTrace(e);
                            }

                            if (parseSuc && sMBaseHttpResultBean.isSuccess()) {
                                if (callback != null) {
                                    callback.onSuccess(result);
                                }
                            } else {
                                // Without a parsed envelope the error carries code -1 and an empty
                                // message.
                                int errorCode = sMBaseHttpResultBean == null ? -1 : sMBaseHttpResultBean.getErrorCode();
                                String msg = sMBaseHttpResultBean == null ? "" : sMBaseHttpResultBean.getMsg();

                                bbase.logError(String.format(Locale.US, "sm http result: server response failed: %s, result:%s", call.request().url().toString(), result));

                                if (callback != null) {
                                    callback.onError(new SMException(errorCode, msg));
                                }
                            }
                        } else {
                            // Non-2xx status: the HTTP code is only logged, and the caller gets a
                            // fixed message.
                            bbase.logError(String.format(Locale.US, "sm http result: request failed: %s, http_code:%d", call.request().url().toString(), response.code()));

                            if (callback != null) {
                                callback.onError(new SMException(" there is no response data from server"));
                            }
                        }
                    }
                });
            }
        });
    }


    /**
     * Each request built here carries the activation token as an auth_token cookie, fetched again
     * for every request.
     */
    protected Request.Builder newRequestBuilder(String url, Map<String, Object> params) {
        Request.Builder builder = getHttpApi().newRequestBuilder(url, params);
        builder.addHeader("Cookie", String.format("auth_token=%s", getAuthToken()));

        return builder;
    }

    protected String getAuthToken() {
        String authToken = ActivationGate.getActivateToken(bbase.getContext());

        return authToken;
    }

    protected String getBaseUrl() {
        // The host is read from ServerLocator on each call. The base is HTTPS, that host, then the
        // fixed path /matrix/sleep_music.
        String baseUrl = "https://".concat(ServerLocator.getServerAddress()) + "/matrix/sleep_music";

        return baseUrl;
    }

    /**
     * Requests go through the shared HttpManager instance.
     */
    protected HttpManager getHttpApi() {
        return HttpManager.getInstance();
    }


    /**
     * onSuccess receives raw reply text already checked against the envelope; typed parsing is
     * left to the implementer.
     */
    protected interface SMHttpCallback {
        void onSuccess(String result);

        void onError(SMException e);
    }

}
