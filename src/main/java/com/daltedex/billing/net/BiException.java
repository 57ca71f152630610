package com.daltedex.billing.net;

/**
 * A failed BI request: the server's error code and message, or -1 when the server gave none.
 */
public class BiException extends Exception {
    private final int errorCode;

    public BiException(int errorCode, String msg) {
        super(msg);
        this.errorCode = errorCode;
    }

    public BiException(String msg) {
        this(-1, msg);
    }

    public int getErrorCode() {
        return errorCode;
    }
}
