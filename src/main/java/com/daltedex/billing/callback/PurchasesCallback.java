package com.daltedex.billing.callback;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

/**
 * Receives the result of a purchase query together with its response code.
 */
public interface PurchasesCallback {
    /**
     * 查询结果回调
     *
     * @param responseCode 响应码
     * @param purchases 查询结果
     */
    void onPurchasesResult(int responseCode, List<SkuDetails> purchases);
}
