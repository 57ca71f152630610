// Stands in for the billing SDK's (com.daltedex.billing) configuration, which the app fills in when
// it starts the BillingManager stand-in.
package com.daltedex.billing;

import com.daltedex.billing.event.BillingEventHandler;

public abstract class BillingConfig {
    public abstract String getToken();

    public abstract BillingEventHandler getEventHandler();

    public abstract String getServerAddress();

    /**
     * Upload tries a purchase record gets before it stops counting as valid.
     */
    public int getMaxTryTimes() {
        return 3;
    }
}
