/*
 * Contract for recording an event by key, optionally with a string value.
 */
package com.daltedex.billing.report;

public interface BiReporter {
    void reportEvent(String key);

    void reportEventWithValue(String key, String value);
}
