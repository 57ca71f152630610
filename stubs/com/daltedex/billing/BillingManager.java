// Stands in for the billing SDK's (com.daltedex.billing) manager, which talks to Google Play
// billing. No billing service can be had here, so it answers unpaid: SKU details come from the
// small table below, a launched purchase ends failed (BILLING_UNAVAILABLE, or ITEM_UNAVAILABLE for
// an unknown SKU), a query finds no purchase. Only a test's own call to setPurchaseForTest adds a
// purchase. Answers reach the listeners later on the main thread, as the service's would.
package com.daltedex.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.billingclient.api.SkuDetails;
import com.daltedex.billing.bean.PurchaseBean;
import com.daltedex.billing.bean.SkuDetailBean;
import com.daltedex.billing.callback.ConsumeListener;
import com.daltedex.billing.callback.PurchasesCallback;
import com.daltedex.billing.callback.QueryListener;
import com.daltedex.billing.client.listener.BillingListener;
import com.daltedex.billing.client.listener.PurchaseInfoListener;
import com.daltedex.billing.core.listener.PurchaseListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class BillingManager {
    private static final int OK = 0;
    private static final int BILLING_UNAVAILABLE = 3;
    private static final int ITEM_UNAVAILABLE = 4;
    private static final int ITEM_NOT_OWNED = 8;

    /**
     * The SKUs the app and its content name: id, type, price in USD micros, period, free trial
     * period, introductory price in micros (0 for none).
     */
    private static final Object[][] SKUS = {
            {"premium_account", "subs", 3990000L, "P1M", "", 0L},
            {"premium_account_monthly", "subs", 3990000L, "P1M", "", 0L},
            {"premium_with_first_order_discount", "subs", 1990000L, "P1M", "", 990000L},
            {"premium_monthly_1.99_with_freetrial", "subs", 1990000L, "P1M", "P3D", 0L},
            {"premium_monthly_3.99_with_firstorder_discount", "subs", 3990000L, "P1M", "", 1990000L},
            {"premium_monthly_5.99_with_firstorder_discount", "subs", 5990000L, "P1M", "", 2990000L},
            {"premium_aunnal_firstorder_discount", "subs", 29990000L, "P1Y", "", 14990000L},
            {"relax_music_premium_semi_annual_", "subs", 17990000L, "P6M", "", 0L},
            {"breeze_premium_weekly_7day_freetrial", "subs", 9990000L, "P1W", "P7D", 0L},
            {"breeze_premium_monthly_7day_freetrial", "subs", 19990000L, "P1M", "P7D", 0L},
            {"breeze_premium_weekly_9.99", "subs", 9990000L, "P1W", "", 0L},
            {"breeze_premium_monthly_19.99", "subs", 19990000L, "P1M", "", 0L},
            {"purchase_item_1", "inapp", 990000L, "", "", 0L},
            // The single tracks the content server's catalog sells.
            {"sleep_sound_106", "inapp", 990000L, "", "", 0L},
            {"sleep_sound_108", "inapp", 990000L, "", "", 0L},
            {"sleep_sound_110", "inapp", 990000L, "", "", 0L},
            {"sleep_sound_112", "inapp", 990000L, "", "", 0L},
            {"sleep_sound_304", "inapp", 990000L, "", "", 0L},
            {"sleep_sound_305", "inapp", 990000L, "", "", 0L},
            {"sleep_sound_306", "inapp", 990000L, "", "", 0L},
            {"sleep_sound_307", "inapp", 990000L, "", "", 0L},
    };

    private static final BillingManager INSTANCE = new BillingManager();

    private final List<PurchaseListener> purchaseListeners = new CopyOnWriteArrayList<>();
    private final List<BillingListener> billingListeners = new CopyOnWriteArrayList<>();
    private final List<PurchaseBean> purchases = Collections.synchronizedList(new ArrayList<PurchaseBean>());
    private BillingListener billingListener;
    private PurchaseInfoListener purchaseInfoListener;
    private BillingConfig config;
    private boolean debugMode;
    private int testOrderCount;

    public static BillingManager getInstance() {
        return INSTANCE;
    }

    /**
     * The public key would check the signatures of the service's purchases; the stand-in has none
     * to check.
     */
    public static void init(Context context, String publicKey, Boolean debugMode, BillingConfig config) {
        INSTANCE.config = config;
        INSTANCE.debugMode = Boolean.TRUE.equals(debugMode);
    }

    /**
     * For tests only: records an owned purchase of the SKU, as the service would after a paid
     * purchase, and tells the purchase listeners.
     */
    public static void setPurchaseForTest(String sku) {
        PurchaseBean purchase;
        try {
            int order = ++INSTANCE.testOrderCount;
            JSONObject json = new JSONObject()
                    .put("orderId", "test-order-" + order)
                    .put("productId", sku)
                    .put("purchaseToken", "test-token-" + order);
            purchase = new PurchaseBean(json.toString(), "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        INSTANCE.purchases.add(purchase);
        final List<PurchaseBean> owned = INSTANCE.ownedPurchases();
        INSTANCE.post(() -> {
            for (PurchaseListener listener : INSTANCE.purchaseListeners) {
                listener.onPurchasesUpdated(sku, owned);
            }
        });
    }

    /**
     * For tests only: forgets every purchase set by setPurchaseForTest.
     */
    public static void clearPurchasesForTest() {
        INSTANCE.purchases.clear();
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public BillingConfig getConfig() {
        return config;
    }

    public void setBillingListener(BillingListener listener) {
        this.billingListener = listener;
    }

    public void setPurchaseInfoListener(PurchaseInfoListener listener) {
        this.purchaseInfoListener = listener;
    }

    public void addListener(BillingListener listener) {
        if (listener != null && !billingListeners.contains(listener)) {
            billingListeners.add(listener);
        }
    }

    public void removeListener(BillingListener listener) {
        billingListeners.remove(listener);
    }

    public void addPurchaseListener(PurchaseListener listener) {
        if (listener != null && !purchaseListeners.contains(listener)) {
            purchaseListeners.add(listener);
        }
    }

    public void removePurchaseListener(PurchaseListener listener) {
        purchaseListeners.remove(listener);
    }

    /**
     * No purchase can be paid here, so the flow ends failed for every listener.
     */
    public void launchPurchase(Activity activity, final String sku, String skuType) {
        final int responseCode = findSku(sku, skuType) != null ? BILLING_UNAVAILABLE : ITEM_UNAVAILABLE;
        post(() -> {
            for (PurchaseListener listener : purchaseListeners) {
                listener.onPurchaseFinished(responseCode, sku, false);
            }
            for (BillingListener listener : billingListeners()) {
                listener.onPurchaseFinished(responseCode, sku, false);
            }
        });
    }

    /**
     * Answers with the details of the SKU from the table, or an empty list when the table lacks
     * it under that type.
     */
    public void querySkuDetails(String skuType, final String sku, final PurchasesCallback callback) {
        final List<SkuDetails> skuDetailsList = new ArrayList<>();
        final List<SkuDetailBean> beans = new ArrayList<>();
        Object[] row = findSku(sku, skuType);
        if (row != null) {
            SkuDetails skuDetails = toSkuDetails(row);
            skuDetailsList.add(skuDetails);
            beans.add(new SkuDetailBean(skuDetails));
        }
        post(() -> {
            if (callback != null) {
                callback.onPurchasesResult(OK, skuDetailsList);
            }
            for (BillingListener listener : billingListeners()) {
                listener.onSkuDetailsLoaded(sku, beans);
            }
        });
    }

    public void queryPurchases(final QueryListener listener) {
        final List<PurchaseBean> owned = ownedPurchases();
        post(() -> {
            if (listener != null) {
                listener.onQueryResult(OK, owned);
            }
        });
    }

    public void consumePurchase(final String purchaseToken, final ConsumeListener listener) {
        PurchaseBean consumed = null;
        for (PurchaseBean purchase : ownedPurchases()) {
            if (!TextUtils.isEmpty(purchaseToken) && purchaseToken.equals(purchase.getPurchaseToken())) {
                consumed = purchase;
                purchases.remove(purchase);
                break;
            }
        }
        final int responseCode = consumed != null ? OK : ITEM_NOT_OWNED;
        final List<PurchaseBean> consumeList = new ArrayList<>();
        if (consumed != null) {
            consumeList.add(consumed);
        }
        post(() -> {
            if (listener != null) {
                listener.onConsumeResult(responseCode, purchaseToken);
            }
            if (responseCode == OK && purchaseInfoListener != null) {
                purchaseInfoListener.onResult(responseCode, consumeList);
            }
        });
    }

    private List<PurchaseBean> ownedPurchases() {
        synchronized (purchases) {
            return new ArrayList<>(purchases);
        }
    }

    private List<BillingListener> billingListeners() {
        List<BillingListener> listeners = new ArrayList<>(billingListeners);
        if (billingListener != null && !listeners.contains(billingListener)) {
            listeners.add(billingListener);
        }
        return listeners;
    }

    private static Object[] findSku(String sku, String skuType) {
        for (Object[] row : SKUS) {
            if (row[0].equals(sku) && row[1].equals(skuType)) {
                return row;
            }
        }
        return null;
    }

    private static SkuDetails toSkuDetails(Object[] row) {
        try {
            JSONObject json = new JSONObject()
                    .put("productId", row[0])
                    .put("type", row[1])
                    .put("price", formatUsd((Long) row[2]))
                    .put("price_amount_micros", row[2])
                    .put("price_currency_code", "USD")
                    .put("subscriptionPeriod", row[3])
                    .put("freeTrialPeriod", row[4]);
            long introMicros = (Long) row[5];
            if (introMicros > 0) {
                json.put("introductoryPrice", formatUsd(introMicros))
                        .put("introductoryPriceAmountMicros", String.valueOf(introMicros))
                        .put("introductoryPricePeriod", row[3]);
            }
            return new SkuDetails(json.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Prices always come out in US dollars, with a period as the decimal point (990000 micros
     * gives "$0.99"), whereas the SkuDetails that Google Play returns carry the price in the
     * currency and format of the user's own store country.
     */
    private static String formatUsd(long micros) {
        return String.format(Locale.US, "$%.2f", micros / 1000000d);
    }

    private void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
