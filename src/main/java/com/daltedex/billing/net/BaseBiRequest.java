/*
 * Base for BI requests. Subclasses get OkHttp builders from the shared HttpClient and turn a map
 * into a JSON body. They then send the request asynchronously, reaching the listener through a
 * ResultAdapter wrapped in an HttpCallback.
 */
package com.daltedex.billing.net;

import com.daltedex.billing.util.JsonUtil;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.IOException;
import java.util.Map;

import okhttp3.Request;
import okhttp3.RequestBody;

public abstract class BaseBiRequest {
    protected final void executeRequest(Request request, ResultCallback listener) {
        HttpClient httpClient = HttpClient.getInstance();
        // The adapter ties the listener to this request; HttpCallback then hands the outcome over
        // on the main thread.
        ResultAdapter wrapper = new ResultAdapter(this, listener);
        httpClient.enqueue(request, new HttpCallback(httpClient, wrapper));
    }

    protected final Request.Builder newRequestBuilder(String url, Map<String, Object> obj) {
        HttpClient httpClient = HttpClient.getInstance();
        Request.Builder requestBuilder = httpClient.newRequestBuilder(url, null);
        return requestBuilder;
    }

    protected final RequestBody buildRequestBody(Map<String, Object> obj) {
        RequestBody requestBody;
        try {
            String payloadJson = JsonUtil.toJson(obj);
            requestBody = RequestBody.create(MediaTypes.JSON, payloadJson);
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
            // JsonUtil throws for a null map, so an empty JSON object is sent instead of failing.
            requestBody = RequestBody.create(MediaTypes.JSON, "{" + "}");
        }
        return requestBody;
    }
}
