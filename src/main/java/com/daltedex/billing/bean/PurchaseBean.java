/*
 * Subclass of the billing library's Purchase that only forwards the purchase JSON and signature.
 */
package com.daltedex.billing.bean;

import com.android.billingclient.api.Purchase;

import org.json.JSONException;

public class PurchaseBean extends Purchase {

    public PurchaseBean(String purchaseJson, String signatureString) throws JSONException {
        super(purchaseJson, signatureString);
    }
}
