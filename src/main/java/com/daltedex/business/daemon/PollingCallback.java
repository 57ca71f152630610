package com.daltedex.business.daemon;

/**
 * The app's work that the polling daemon runs: pollingAction on every poll, pollingActionByDay on
 * the first poll of each day.
 */
public interface PollingCallback {
    void pollingAction();

    /**
     * isStrict is true when the day began while the daemon ran, false for the catch-up poll right
     * after start.
     */
    void pollingActionByDay(boolean isStrict);
}
