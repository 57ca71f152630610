/*
 * OkHttp callback that logs network failures and, for any response, reads or closes the body on
 * OkHttp's thread. It then hands the outcome to a task run on the main thread.
 */
package com.daltedex.billing.net;

import com.daltedex.billing.util.BillingLog;
import com.daltedex.billing.util.MainThreadRunner;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class HttpCallback implements Callback {
   final HttpListener listener;

    HttpCallback(HttpClient httpClient, HttpListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        ThrowableExtension.printStackTrace(e);
        BillingLog.info(String.format(Locale.US, "bi http result: onFailure: %s, msg:%s",
                call.request().url().toString(),
                e.getMessage()));

        if (this.listener != null) {
            // No failure task is queued when there is no listener to tell.
            MainThreadRunner.getInstance().runOnMainThread(new HttpFailureTask(this, e));
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String result = "";
        boolean successful = response.isSuccessful();

        if (successful && response.body() != null) {
            // string() reads the whole body and closes it, keeping this I/O off the main thread.
            result = response.body().string();
        } else if (response.body() != null) {
            // Unread bodies are closed here to free the connection; the task then gets an empty
            // result.
            response.body().close();
        }

        // Posted even without a listener, since the task itself checks for one.
        MainThreadRunner.getInstance().runOnMainThread(new HttpResponseTask(this, successful, result, call, response));
    }
}
