package com.daltedex.billing.net;

/**
 * Told the outcome of a BI request on the main thread: the raw reply body, or the error.
 */
interface HttpListener {
    void onSuccess(String body);

    void onError(BiException e);
}
