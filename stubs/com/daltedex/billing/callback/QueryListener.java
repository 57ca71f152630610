// Stands in for the billing SDK's (com.daltedex.billing) answer to a query of owned purchases.
package com.daltedex.billing.callback;

import com.daltedex.billing.bean.PurchaseBean;

import java.util.List;

public interface QueryListener {
    void onQueryResult(int responseCode, List<PurchaseBean> purchaseBeans);
}
