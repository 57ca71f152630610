// Stands in for the billing SDK's (com.daltedex.billing) purchase helpers.
package com.daltedex.billing.core;

import android.text.TextUtils;

import com.daltedex.billing.bean.PurchaseBean;

import java.util.List;

public class PurchaseUtils {

    /**
     * The first purchase of the given SKU, or null when the list is null or holds none.
     */
    public static PurchaseBean findPurchase(String sku, List<PurchaseBean> purchases) {
        if (purchases == null) {
            return null;
        }
        for (PurchaseBean purchase : purchases) {
            if (purchase != null && TextUtils.equals(sku, purchase.getSku())) {
                return purchase;
            }
        }
        return null;
    }

    /**
     * Names a billing response code for the usage reports.
     */
    public static String getResponseMessage(int responseCode) {
        switch (responseCode) {
            case 0:
                return "OK";
            case 3:
                return "BILLING_UNAVAILABLE";
            case 4:
                return "ITEM_UNAVAILABLE";
            case 8:
                return "ITEM_NOT_OWNED";
            default:
                return "ERROR_" + responseCode;
        }
    }
}
