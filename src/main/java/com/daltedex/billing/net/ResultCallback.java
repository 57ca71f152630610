package com.daltedex.billing.net;

/**
 * Receives the outcome of a BaseBiRequest on the main thread.
 */
public interface ResultCallback {
    void onSuccess(String body);

    void onError(BiException e);
}
