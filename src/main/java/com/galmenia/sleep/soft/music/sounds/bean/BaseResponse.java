package com.galmenia.sleep.soft.music.sounds.bean;

import java.io.Serializable;

/**
 * Outer fields of a server reply, kept on the parsed bean so toString can show them.
 */
public class BaseResponse implements Serializable {
    protected String msg;
    protected int error_code;
}
