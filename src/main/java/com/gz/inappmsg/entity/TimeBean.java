package com.gz.inappmsg.entity;

/**
 * A show window: start and end in epoch milliseconds, both exclusive.
 */
public class TimeBean {
    private long start;
    private long end;

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }
}
