// Stands in for the billing SDK's (com.daltedex.billing) purchase listener, told by the
// BillingManager stand-in: onPurchasesUpdated with the owned purchases, onPurchaseFinished when a
// launched purchase flow ends.
package com.daltedex.billing.core.listener;

import com.daltedex.billing.bean.PurchaseBean;

import java.util.List;

public interface PurchaseListener {
    void onPurchasesUpdated(String sku, List<PurchaseBean> purchases);

    void onPurchaseFinished(int responseCode, String sku, boolean success);
}
