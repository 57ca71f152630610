/*
 * Fetches the advertising ID on a background thread and, once ActivationGate reports activation,
 * PUTs it to the server's auth endpoint when it differs from the last successfully uploaded ID.
 * Statistics record precondition failures and upload results. The fetching flag drops overlapping
 * calls; it is cleared when the fetch ends early, fails, or when the queued upload callback
 * finishes. lastUploadTime and retryPending let retryIfStale repeat a failed upload after an hour.
 * The last successful ID is persisted in PreferenceStore and compared on each attempt.
 */
package com.daltedex.business.func.noah.activation;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.daltedex.business.net.okhttp.HttpClients;
import com.daltedex.business.utils.JsonHelper;
import com.daltedex.tark.serverlocating.ServerLocator;
import com.daltedex.business.utils.PreferenceStore;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class GaidUploader {
    private static final String TAG = "GaidUpload";

    // result code
    private static final int RESULT_LIMITED = -3;
    private static final int RESULT_UNCHANGED = -2;
    private static final int RESULT_EMPTY = -1;

    /**
     * Written from the worker thread and the activation callback and read by fetchAndUpload, hence
     * volatile.
     */
    private static volatile boolean fetching;
    /**
     * Last fetched info, written by the worker thread; getAdvertisingId returns an empty string
     * until a fetch has produced a value.
     */
    private static AdvertisingIdClient.Info gaidInfo;

    private static long lastUploadTime;
    private static boolean retryPending;

    private static final String UPLOADED_GAID_KEY = "UPLOADED_GAID_INFO";
    private static final String AUTH_URL_FORMAT = "https://%s/auth/info";

    /**
     * States returned by checkUploadState next to the negative result codes; only these two
     * trigger an upload.
     */
    private static final int stateChanged = 1;
    private static final int stateNeverUploaded = 2;

    public static String getAdvertisingId() {
        if (gaidInfo == null) {
            return "";
        }
        // With limited ad tracking, an empty string is returned even if an ID is present.
        if (gaidInfo.isLimitAdTrackingEnabled()) {
            return "";
        }

        String result = gaidInfo.getId();
        return result == null ? "" : result;
    }

    /**
     * 尝试获取 GAID 并上报给服务器
     */
    public static synchronized void fetchAndUpload() {
        // Together with the synchronized method, this drops calls made while a fetch or its
        // pending upload is still in progress.
        if (fetching) {
            bbase.log(TAG, "fetching gaid");
            return;
        }
        fetching = true;
        new Thread(() -> {
            try {
                // This is a blocking Play services call, so it runs on its own thread; any
                // exception lands in the catch below, which resets the flag.
                gaidInfo = AdvertisingIdClient.getAdvertisingIdInfo(bbase.getContext());
                if (gaidInfo != null) {
                    if (gaidInfo.isLimitAdTrackingEnabled()) {
                        fetching = false;
                        reportPrecondition("", RESULT_LIMITED);
                        return;
                    }
                    bbase.log(TAG, "fetchAndUploadGaid: " + gaidInfo.toString());

                    String gaid = gaidInfo.getId();
                    // An empty ID is reported but processing continues; checkUploadState then
                    // returns RESULT_EMPTY, so no upload happens and the callback clears the flag.
                    if (TextUtils.isEmpty(gaid)) {
                        reportPrecondition("", RESULT_EMPTY);
                    }

                    // Deferred until activation; if already activated, ActivationGate runs this
                    // right away on this worker thread.
                    ActivationGate.addListener(() -> {
                        int state = checkUploadState(gaid);
                        if (state == stateChanged || state == stateNeverUploaded) {
                            int ret = uploadGaid(gaid);
                            reportUploadResult(ret, gaid, state);
                            lastUploadTime = System.currentTimeMillis();
                            bbase.log(TAG, String.format(Locale.US, "UploadSuccess: %s, time: %d", ret, lastUploadTime));
                            // Any nonzero code, including the local -3 and -4 failures, marks the
                            // upload for retryIfStale.
                            retryPending = ret != 0;
                        }
                        fetching = false;
                    });
                } else {
                    fetching = false;
                }
            } catch (Exception e) {
                fetching = false;
                ThrowableExtension.printStackTrace(e);
            }
        }).start();
    }

    /**
     * Compares against the persisted last successful upload: saved "a1" and current "a1" gives
     * RESULT_UNCHANGED, saved "a1" and current "b2" gives stateChanged, and nothing saved gives
     * stateNeverUploaded.
     */
    private static int checkUploadState(String gaid) {
        if (TextUtils.isEmpty(gaid)) {
            bbase.log(TAG, "Empty GAID!");
            return RESULT_EMPTY;
        }
        String savedGaid = PreferenceStore.getInstance().getString(UPLOADED_GAID_KEY, null);
        if (TextUtils.isEmpty(savedGaid)) {
            return stateNeverUploaded;
        } else if (gaid.equals(savedGaid)) {
            bbase.log(TAG, "GAID has not changed since the last upload");
            return RESULT_UNCHANGED;
        } else {
            return stateChanged;
        }
    }

    private static int uploadGaid(String gaid) {
        // The host is resolved from ServerLocator on each call.
        String url = String.format(Locale.US, AUTH_URL_FORMAT, ServerLocator.getServerAddress());
        Map<String, String> options = new HashMap<>();
        options.put("gaid", gaid);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JsonHelper.gson.toJson(options));
        Request request = new Request.Builder()
                .url(url)
                .addHeader("Cookie", "auth_token=" + bbase.getAuthToken())
                .put(body)
                .build();
        Call call = HttpClients.getInstance().getClient().newCall(request);
        try {
            // Runs synchronously on the thread that executes the activation callback.
            ResponseBody result = call.execute().body();
            if (result != null) {
                String data = result.string();
                // A response without error_code counts as -2, and a null body returns -1; only 0
                // persists the ID, so after any failure the next attempt still sees a changed or
                // never-uploaded state.
                int errorCode = new JSONObject(data).optInt("error_code", -2);
                if (errorCode == 0) {
                    bbase.log(TAG, "GAID info upload successfully");
                    saveUploadedGaid(gaid);
                }
                return errorCode;
            }
            return RESULT_EMPTY;
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
            // Here -3 means a network error; the RESULT_LIMITED report uses the same number under
            // a different statistic key.
            return -3;
        } catch (JSONException e) {
            // Fail to parse the response, return a custom error code
            ThrowableExtension.printStackTrace(e);
            return -4;
        }
    }

    static void saveUploadedGaid(String gaid) {
        PreferenceStore.getInstance().putString(UPLOADED_GAID_KEY, gaid);
    }

    /**
     * 上报 GAID 上传请求的结果
     * @param retCode 上传结果
     * @param gaid 上传的 GAID 参数
     * @param precondition 上传请求触发时的情况
     */
    private static void reportUploadResult(int retCode, String gaid, int precondition) {
        Map<String, Object> data = new HashMap<>();
        data.put("gaid", gaid);
        data.put("result", retCode);
        // This still holds the previous attempt's flag, because fetchAndUpload updates
        // retryPending only after this report is sent.
        data.put("retry", retryPending);
        data.put("precondition", precondition);
        sendStatistic("/B/GAID_UPLOAD_REQUEST", data);
    }

    private static void reportPrecondition(String gaid, int failureCode) {
        Map<String, Object> data = new HashMap<>();
        data.put("gaid", gaid);
        data.put("precondition", failureCode);
        sendStatistic("/B/GAID_UPLOAD_PRECONDITION", data);
    }

    private static void sendStatistic(String key, Map<String, Object> data) {
        // Calls init before each immediate record.
        bbase.usage().init();
        bbase.usage().recordImmediately(key, data);
    }

    /**
     * 如果距离上次获取 GAID 已超过一小时，并且上报失败了
     * 再次尝试一次
     */
    public static void retryIfStale() {
        // Retries only after a failed upload and only once more than 3,600,000 ms have passed; a
        // lastUploadTime of 0 means no upload has been attempted yet.
        if (retryPending && lastUploadTime != 0 && System.currentTimeMillis() - lastUploadTime > 1000 * 60 * 60) {
            bbase.log(TAG, "RetryForLastRequest");
            fetchAndUpload();
        }
    }

}
