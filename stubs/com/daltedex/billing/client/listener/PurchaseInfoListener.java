// Stands in for the billing SDK's (com.daltedex.billing) listener of consumed purchases, told by the
// BillingManager stand-in.
package com.daltedex.billing.client.listener;

import com.daltedex.billing.bean.PurchaseBean;

import java.util.List;

public interface PurchaseInfoListener {
    void onResult(int type, List<PurchaseBean> consumeList);
}
