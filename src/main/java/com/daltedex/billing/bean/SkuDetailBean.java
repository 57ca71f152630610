/*
 * Plain copy of a SkuDetails product whose annotated fields match the billing library's JSON keys
 * for Gson. A local timestamp decides when the cached copy counts as stale.
 */
package com.daltedex.billing.bean;

import com.android.billingclient.api.SkuDetails;
import com.google.gson.annotations.SerializedName;

/**
 * @see com.android.billingclient.api.SkuDetails
 */

public class SkuDetailBean {
    @SerializedName("productId")
    private String productId;
    @SerializedName("type")
    private String type;
    @SerializedName("price")
    private String price;
    @SerializedName("price_amount_micros")
    private long priceAmountMicros;
    @SerializedName("price_currency_code")
    private String priceCurrencyCode;
    @SerializedName("subscriptionPeriod")
    private String subscriptionPeriod;

    /**
     * Not annotated, so Gson uses the field name; copyFrom leaves it untouched, so a fresh copy
     * stays stale until setUpdateTimeMills is called.
     */
    private long updateTimeMills;

    public SkuDetailBean() {

    }

    public SkuDetailBean(SkuDetails skuDetails) {
        copyFrom(skuDetails);
    }

    public void copyFrom(SkuDetails skuDetails) {
        this.productId = skuDetails.getSku();
        this.type = skuDetails.getType();
        this.price = skuDetails.getPrice();
        this.priceAmountMicros = skuDetails.getPriceAmountMicros();
        this.priceCurrencyCode = skuDetails.getPriceCurrencyCode();
        this.subscriptionPeriod = skuDetails.getSubscriptionPeriod();
    }

    public String getProductId() {
        return productId;
    }

    public String getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public boolean isStale() {
        long currentMills = System.currentTimeMillis();
        // Stale when never stamped (0), stamped in the future, or older than 600000 ms (ten
        // minutes): stamped at 1000000, it is fresh at 1500000 and stale at 1600001.
        return updateTimeMills == 0
                || updateTimeMills > currentMills
                || currentMills - updateTimeMills > 600000;
    }

    public void setUpdateTimeMills(long updateTimeMills) {
        this.updateTimeMills = updateTimeMills;
    }
}
