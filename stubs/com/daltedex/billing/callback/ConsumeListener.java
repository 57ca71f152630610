// Stands in for the billing SDK's (com.daltedex.billing) answer to consuming a purchase.
package com.daltedex.billing.callback;

public interface ConsumeListener {
    void onConsumeResult(int responseCode, String purchaseToken);
}
