package com.daltedex.billing.net;

import java.io.IOException;

/**
 * Delivers a failed call (no reply at all) to the listener on the main thread.
 */
class HttpFailureTask implements Runnable {
    private final HttpCallback owner;
    private final IOException exception;

    HttpFailureTask(HttpCallback owner, IOException exception) {
        this.owner = owner;
        this.exception = exception;
    }

    @Override
    public void run() {
        owner.listener.onError(new BiException(exception.getMessage()));
    }
}
