/*
 * Main-thread step that turns an HTTP outcome into one listener call: onSuccess with the raw body
 * when the server's JSON reports success, otherwise onError with a BiException. A 2xx reply still
 * counts as an error when its body is empty, unparsable or marked as failed by the server.
 */
package com.daltedex.billing.net;

import android.text.TextUtils;

import com.daltedex.billing.util.BillingLog;
import com.daltedex.billing.util.JsonUtil;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;

class HttpResponseTask implements Runnable {
    private HttpCallback owner;
    private String body;
    private boolean successful;
    private Call call;
    private Response response;

    HttpResponseTask(HttpCallback owner,
                     boolean result,
                     String body,
                     Call call,
                     Response response) {
        this.owner = owner;
        this.successful = result;
        this.body = body;
        this.call = call;
        this.response = response;
    }

    @Override
    public void run() {
        // True for a 2xx status; body then holds the text read in HttpCallback.
        if (this.successful) {
            boolean resultOk = false;
            BiBaseHttpResultBean httpResultBean = null;

            try {
                if (!TextUtils.isEmpty(this.body)) {
                    httpResultBean = JsonUtil.fromJson(this.body, BiBaseHttpResultBean.class);
                    // resultOk only marks that parsing did not throw; an empty body leaves it
                    // false and goes to the error path.
                    resultOk = true;
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }

            if (resultOk && httpResultBean.isSuccess()) {
                if (this.owner.listener != null) {
                    this.owner.listener.onSuccess(body);
                }
            } else {
                // Without a parsed bean the error carries code -1 and an empty message; a parsed
                // bean that reports failure passes on its own code and message.
                int errorCode = -1;
                String msg = "";
                if (httpResultBean != null) {
                    errorCode = httpResultBean.getErrorCode();
                    msg = httpResultBean.getMsg();
                }

                BillingLog.info(String.format(Locale.US,
                        "bi http result: server response failed: %s, result:%s",
                        this.call.request().url().toString(),
                        this.body));

                if (this.owner.listener != null) {
                    this.owner.listener.onError(new BiException(errorCode, msg));
                }
            }
        } else {
            // Non-2xx replies log the HTTP status and report a fixed message, since their body was
            // closed unread.
            BillingLog.info(String.format(Locale.US,
                    "bi http result: request failed: %s, http_code:%d",
                    this.call.request().url().toString(),
                    this.response.code()));
            if (this.owner.listener != null) {
                this.owner.listener.onError(new BiException(" there is no response data from server"));
            }
        }

    }
}
