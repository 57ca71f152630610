package com.daltedex.billing.bean;

import android.text.TextUtils;

/**
 * The purchase fields a BI record carries; a record without a product id or token is not valid.
 */
public class BiPurchase {
    private String productId;
    private String purchaseToken;

    public boolean isValid() {
        return !TextUtils.isEmpty(productId) && !TextUtils.isEmpty(purchaseToken);
    }
}
