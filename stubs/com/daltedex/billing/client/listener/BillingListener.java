// Stands in for the billing SDK's (com.daltedex.billing) listener of purchase-flow ends and SKU
// detail answers, told by the BillingManager stand-in.
package com.daltedex.billing.client.listener;

import com.daltedex.billing.bean.SkuDetailBean;

import java.util.List;

public interface BillingListener {
    void onPurchaseFinished(int responseCode, String sku, boolean success);

    void onSkuDetailsLoaded(String sku, List<SkuDetailBean> skuDetails);
}
