/*
 * Adapts the billing event handler to the app's usage recorder: each record overload passes its
 * event name and any attribute or attribute map unchanged to bbase.usage().
 */
package com.galmenia.sleep.soft.music.sounds.utils;

import com.daltedex.billing.event.BillingEventHandler;
import com.daltedex.business.bbase;

import java.util.Map;

public class BillingEventForwarder implements BillingEventHandler {

    @Override
    public void record(String eventName) {
        bbase.usage().record(eventName);
    }

    @Override
    public void record(String eventName, String attribute) {
        bbase.usage().record(eventName, attribute);
    }

    @Override
    public void record(String eventName, Map attributes) {
        bbase.usage().record(eventName, attributes);
    }
}
