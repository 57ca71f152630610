/*
 * Abstract holder for a string error message and a string result code, which subclasses inherit as
 * protected fields with plain getters and setters.
 */
package com.galmenia.sleep.soft.music.sounds.bean;

public abstract class BaseResult {
    protected String err_msg;
    protected String result_code;

    public String getErr_msg() {
        return err_msg;
    }

    public void setErr_msg(String err_msg) {
        this.err_msg = err_msg;
    }

    public String getResult_code() {
        return result_code;
    }

    public void setResult_code(String result_code) {
        this.result_code = result_code;
    }
}
