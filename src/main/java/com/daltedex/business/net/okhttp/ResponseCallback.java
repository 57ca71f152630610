package com.daltedex.business.net.okhttp;

/**
 * Result of an SDK request: the HTTP code and body, or the error that stopped it. Called on a
 * network thread.
 */
public interface ResponseCallback {
    void onError(Exception e);

    void onResponse(int code, String body);
}
