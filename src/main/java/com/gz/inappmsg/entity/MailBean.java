package com.gz.inappmsg.entity;

/**
 * A mail link offered during its show window.
 */
public class MailBean {
    private String url;
    private TimeBean time;

    public String getUrl() {
        return url;
    }

    public TimeBean getTime() {
        return time;
    }
}
