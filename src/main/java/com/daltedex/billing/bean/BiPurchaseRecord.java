/*
 * Holds one purchase record together with price and product details copied from a SkuDetailBean.
 * It also counts upload attempts, and a record stops counting as valid once that count reaches the
 * configured limit. Callers fill it through copyFrom and the setters, serialize it with
 * buildJsonStr, and call increaseTryTimes after each attempt.
 */
package com.daltedex.billing.bean;

import android.text.TextUtils;

import com.daltedex.billing.BillingManager;
import com.daltedex.billing.util.JsonUtil;

import java.io.IOException;

public class BiPurchaseRecord extends BiPurchase {
    //无上传记录 默认为0
    private int tryTimes = 0;

    private long updateTimeMills;

    private String price;
    private long priceAmountMicros;
    private String priceCurrencyCode;
    private String skuType;
    private String productName;

    /**
     * Gson writes every non-transient field, including those inherited from BiPurchase.
     */
    public String buildJsonStr() throws IOException {
        return JsonUtil.toJson(this);
    }

    @Override
    public boolean isValid() {
        // A record passes only if the base checks pass and fewer attempts than the limit have been
        // made; with a limit of 3, tryTimes 0 to 2 pass and 3 fails.
        return super.isValid()
                && tryTimes < BillingManager.getInstance().getConfig().getMaxTryTimes();
    }

    public void copyFrom(SkuDetailBean skuDetailBean) {
        this.price = skuDetailBean.getPrice();
        this.priceAmountMicros = skuDetailBean.getPriceAmountMicros();
        this.priceCurrencyCode = skuDetailBean.getPriceCurrencyCode();
        this.skuType = skuDetailBean.getType();
        // The product id is what ends up stored as productName.
        this.productName = skuDetailBean.getProductId();
    }

    public boolean isSubscribed() {
        // "subs" is the Play Billing type for subscriptions; any other value, or null, reads as
        // not subscribed.
        return TextUtils.equals("subs", skuType);
    }

    public void increaseTryTimes() {
        this.tryTimes++;
    }

    public int getTryTimes() {
        return tryTimes;
    }

    public void setTryTimes(int tryTimes) {
        this.tryTimes = tryTimes;
    }

    public long getUpdateTimeMills() {
        return updateTimeMills;
    }

    public void setUpdateTimeMills(long updateTimeMills) {
        this.updateTimeMills = updateTimeMills;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public void setPriceAmountMicros(long priceAmountMicros) {
        this.priceAmountMicros = priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public String getPriceValue() {
        // Micros are millionths of the currency unit, so 1990000 becomes 1.99; %.2f rounds to two
        // decimals with the default locale's separator.
        double rawPrice = priceAmountMicros / 1E06;
        return String.format("%.2f", rawPrice);
    }

    public void setPriceCurrencyCode(String priceCurrencyCode) {
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public String getSkuType() {
        return skuType;
    }

    public void setSkuType(String skuType) {
        this.skuType = skuType;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
}
