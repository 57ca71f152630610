/*
 * Outermost response wrapper filled by Gson, where error_code and result_code map to two int
 * fields and isSuccess accepts either success convention. Both codes start at Integer.MIN_VALUE,
 * so a code missing from the JSON never matches a success value.
 */
package com.galmenia.sleep.soft.music.sounds.http.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 接口返回最外层数据结构基类.
 */
public class SMBaseHttpResultBean implements Serializable{

  public static final int ERRORCODE_SUCCESS = 0;
  public static final int CODE_SUCCESS = 2000;
  private static final String RESULT_SUCCESS = "success";
  @SerializedName("error_code")
  private int errorCode = Integer.MIN_VALUE;
  @SerializedName("result_code")
  private int result_code = Integer.MIN_VALUE;
  private String msg;

  public boolean isSuccess() {
    // Either code alone is enough; for example, error_code 5 with result_code 2000 still counts as
    // success.
    return ERRORCODE_SUCCESS == errorCode || CODE_SUCCESS == result_code;
  }

  public String getMsg() {
    return msg;
  }

  public int getErrorCode() {
    return errorCode;
  }

  public void setMsg(String msg) {
    this.msg = msg;
  }

  public void setErrorCode(int errorCode) {
    this.errorCode = errorCode;
  }

  public int getResult_code() {
    return result_code;
  }

  public void setResult_code(int result_code) {
    this.result_code = result_code;
  }

  /**
   * Compares only against ERRORCODE_SUCCESS, so 2000 returns false here.
   */
  public static boolean isCodeSuccess(int code) {
    return code == ERRORCODE_SUCCESS;
  }
}
