package com.galmenia.sleep.soft.music.sounds.http;

/**
 * Failure of a server request: the envelope's error_code and msg when the server answered, or -1
 * and the cause's message when it did not.
 */
public class SMException extends Exception {

    private int errorCode = -1;

    public SMException() {
        super();
    }

    public SMException(String msg) {
        super(msg);
    }

    public SMException(int errorCode, String msg) {
        super(msg);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
