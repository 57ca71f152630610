package com.daltedex.billing.net;

/**
 * Passes the HTTP outcome of a request on to the caller's callback, when one was given.
 */
class ResultAdapter implements HttpListener {
    private final ResultCallback callback;

    ResultAdapter(BaseBiRequest request, ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(String body) {
        if (callback != null) {
            callback.onSuccess(body);
        }
    }

    @Override
    public void onError(BiException e) {
        if (callback != null) {
            callback.onError(e);
        }
    }
}
