package com.daltedex.billing.net;

import com.google.gson.annotations.SerializedName;

/**
 * The common part of a BI server reply; error_code 0 means success.
 */
class BiBaseHttpResultBean {
    @SerializedName("error_code")
    private int errorCode = -1;
    @SerializedName("msg")
    private String msg;

    boolean isSuccess() {
        return errorCode == 0;
    }

    int getErrorCode() {
        return errorCode;
    }

    String getMsg() {
        return msg;
    }
}
