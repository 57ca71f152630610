// Stands in for the billing SDK's (com.daltedex.billing) sink of usage events; the app hands one in
// through BillingConfig.
package com.daltedex.billing.event;

import java.util.Map;

public interface BillingEventHandler {
    void record(String eventName);

    void record(String eventName, String attribute);

    void record(String eventName, Map attributes);
}
