/*
 * Sends asynchronous requests to the relax-music server and delivers every outcome on the main
 * thread. Subclasses build a request with the GET or POST builders, which add an auth_token
 * cookie, then pass it to one of three send methods. Each send method wraps its callback in a
 * ResponseListener and hands it to enqueueWithCallback. That method runs the call on the shared
 * OkHttpManager client, reads the body, optionally writes it to a cache file, checks the server's
 * result envelope, and then calls onSuccess with the raw body or onError with an SMException.
 * sendAndParse also maps the same body into the caller's type.
 */
package com.galmenia.sleep.soft.music.sounds.http;

import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.daltedex.business.func.noah.activation.ActivationGate;
import com.daltedex.business.utils.JsonHelper;
import com.daltedex.tark.serverlocating.ServerLocator;
import com.galmenia.sleep.soft.music.sounds.http.callback.ActionCallback;
import com.galmenia.sleep.soft.music.sounds.http.callback.ResultCallback;
import com.galmenia.sleep.soft.music.sounds.http.util.MainThreadExecutor;
import com.galmenia.sleep.soft.music.sounds.http.data.SMBaseHttpResultBean;
import com.galmenia.sleep.soft.music.sounds.utils.FileIoUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public abstract class BaseHttpClient {

    public static final int MIN_INT_VALUE = Integer.MIN_VALUE;
    public static final int FLAG_FIRST = 1;
    public static final int MAX_RETRY_COUNT = 15;

    protected void sendWithCallback(Request request, final ResponseListener listener, final String cachePath) {
        enqueueWithCallback(request, listener,cachePath);
    }

    /**
     * Reports only whether the request succeeded, so the body passed to onSuccess is dropped. A
     * null callback is allowed and turns both outcomes into no-ops.
     */
    protected void sendWithSimpleCallback(Request request, final ActionCallback callback, String cachePath) {
        ResponseListener listener = new ResponseListener() {
            @Override
            public void onSuccess(String body) {
                if (callback == null) return;
                callback.onSuccess();
            }

            @Override
            public void onError(SMException e) {
                if (callback == null) return;
                callback.onError(e);
            }
        };
        enqueueWithCallback(request, listener,cachePath);
    }

    /**
     * The body is parsed twice. enqueueWithCallback has already checked it as an
     * SMBaseHttpResultBean, and here the whole response JSON is mapped into clazz.
     */
    protected <T> void sendAndParse(Request request,
                                    final Class<T> clazz,
                                    final ResultCallback<T> callback,
                                    String cachePath) {

        ResponseListener listener = new ResponseListener() {
            @Override
            public void onError(SMException e) {
                if (callback == null) return;
                callback.onError(e);
            }

            @Override
            public void onSuccess(String result) {
                T info = null;
                String msg = "";
                boolean resultOk = false;
                try {
                    // A parse failure is caught here. It reaches the callback as an SMException
                    // carrying the exception message and does not propagate on the main thread.
                    info = new Gson().fromJson(result, clazz);
                    resultOk = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    resultOk = false;
                    msg = e.getMessage();
                }

                // Parsing still runs when callback is null, so a null callback only suppresses
                // delivery. A null info without an exception is reported as an error with an empty
                // message.
                if (callback == null) return;
                if (resultOk && info != null) {
                    callback.onSuccess(info);
                } else {
                    callback.onError(new SMException(msg));
                }
            }
        };

        enqueueWithCallback(request, listener,cachePath);
    }

    /**
     * OkHttp calls this Callback on a background thread, so every listener call is posted to the
     * main thread through MainThreadExecutor. With a null listener the request still runs, logs
     * and caches.
     */
    private void enqueueWithCallback(Request request, final ResponseListener listener,final String cachePath) {
        getHttpManager().enqueue2(request, new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                e.printStackTrace();
                bbase.logError(String.format(Locale.US, "sm http result: onFailure: %s, msg:%s",
                        call.request().url().toString(), e.getMessage()));
                if (listener == null) return;
                MainThreadExecutor.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(new SMException(e.getMessage()));
                    }
                });
            }

            @Override
            public void onResponse(final Call call, Response response) throws IOException {
                final boolean successful = response.isSuccessful();
                final String body;
                try {
                    // The body is read only for 2xx responses, and other codes leave it empty. The
                    // finally block closes the body on every path. A read failure is re-routed to
                    // onFailure, so the listener receives exactly one error.
                    body = successful && response.body() != null ? response.body().string() : "";
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                } finally {
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
                // Since body is empty for non-2xx responses, only successful HTTP responses are
                // cached. The write comes before the envelope check, so a body whose isSuccess is
                // false is still written to cachePath, on its own thread.
                if(!TextUtils.isEmpty(cachePath)&& !TextUtils.isEmpty(body)){
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            FileIoUtils.writeToDownloads(body,cachePath);
                        }
                    }).start();
                }
                MainThreadExecutor.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (successful) {
                            // 请求成功 -- 网络连接成功且 http 响应码为 2xx
                            SMBaseHttpResultBean baseHttpResultBean = null;
                            boolean resultOk = false;
                            try {
                                // An empty 2xx body leaves resultOk false and the bean null. It is
                                // then reported as an SMException with errCode -1 and an empty
                                // message.
                                if (!TextUtils.isEmpty(body)) {
                                    baseHttpResultBean = JsonHelper.gson.fromJson(body, SMBaseHttpResultBean.class);
                                    resultOk = true;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                resultOk = false;
                            }
                            // When the envelope parses but reports failure, its own error code and
                            // message are forwarded to the listener.
                            if (!resultOk || !baseHttpResultBean.isSuccess()) {
                                int errCode = -1;
                                String msg = "";
                                if (baseHttpResultBean != null) {
                                    errCode = baseHttpResultBean.getErrorCode();
                                    msg = baseHttpResultBean.getMsg();
                                }

                                bbase.logError(String.format(Locale.US,
                                        "sm http result: server response failed: %s, result:%s",
                                        call.request().url().toString(), body));

                                if (listener != null) {
                                    listener.onError(new SMException(errCode, msg));
                                }
                            } else {
                                if (listener != null) {
                                    listener.onSuccess(body);
                                }
                            }
                        } else {
                            // For a non-2xx status the code is only logged. The listener gets a
                            // fixed message with no error code.
                            bbase.logError(String.format(Locale.US, "sm http result: request failed: %s, http_code:%d",
                                    call.request().url().toString(), response.code()));
                            if (listener != null) {
                                listener.onError(new SMException(" there is no response data from server"));
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * No method is set, so the builder's GET default applies, and params go only into the query
     * string.
     */
    protected Request.Builder newGetBuilder(String url, Map<String, Object> params) {
        Request.Builder builder = getHttpManager().newRequestBuilder(url, params);
        builder.addHeader("Cookie", String.format("auth_token=%s", getAuthToken()));
        return builder;
    }

    /**
     * params are used twice: once appended to the URL as query parameters, and once serialized as
     * the JSON request body.
     */
    protected Request.Builder newPostBuilder(String url, Map<String, Object> params) {
        Request.Builder builder = getHttpManager().newRequestBuilder(url, params);
        RequestBody body = buildJsonBody(new Gson().toJson(params).toString());
        builder.post(body);
        builder.addHeader("Cookie", String.format("auth_token=%s", getAuthToken()));
        return builder;
    }

    /**
     * Same as newPostBuilder, except the cookie carries a constant token string in place of the
     * value from getAuthToken.
     */
    protected Request.Builder newPostBuilderWithFixedToken(String url, Map<String, Object> params) {
        Request.Builder builder = getHttpManager().newRequestBuilder(url, params);
        RequestBody body = buildJsonBody(new Gson().toJson(params).toString());
        builder.post(body);
        builder.addHeader("Cookie", String.format("auth_token=%s", "YOUR_AUTH_TOKEN"));
        return builder;
    }

    protected RequestBody buildJsonBody(String content) {
        return RequestBody.create(OkHttpManager.JSON_MEDIA_TYPE, content);
    }

    /**
     * Looked up each time a builder is created rather than cached, so the cookie reflects the
     * current activation token.
     */
    protected String getAuthToken(){
        return ActivationGate.getActivateToken(bbase.getContext());
    }

    /**
     * Adapter between enqueueWithCallback and the public callback types. Both methods are invoked
     * on the main thread, and onSuccess receives the raw response body.
     */
    protected interface ResponseListener {
        void onSuccess(String body);

        void onError(SMException e);
    }

    /** config interface **/
    protected String getConfUrl() {
        return getBaseUrl() + "/matrix/relax_music/conf";
    }

    protected String getDataCountUrl() {
        return getBaseUrl() + "/matrix/relax_music/resource/data_count";
    }

    protected String getTopResourceUrl() {
        return getBaseUrl() + "/matrix/relax_music/resource/top";
    }

    protected String getColumnUrl() {
        return getBaseUrl() + "/matrix/relax_music/column";
    }

    protected String getColumnContentUrl() {
        return getBaseUrl() + "/matrix/relax_music/column/content";
    }
    protected String getColumnConfUrl() {
        return getBaseUrl() + "/matrix/relax_music/column/conf";
    }

    public static String getBaseUrl() {
        String host = ServerLocator.getServerAddress();
        return "https://".concat(host);
    }

    /**
     * All clients share the single OkHttpManager instance and therefore one OkHttpClient.
     */
    protected OkHttpManager getHttpManager() {
        return OkHttpManager.getInstance();
    }
}
