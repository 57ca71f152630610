/*
 * Records purchase outcomes as usage events through bbase.usage(). The flow report attaches the
 * SKU and a readable message for the billing result code. On failure it also shows a long toast
 * when a context is given.
 */
package com.galmenia.sleep.soft.music.sounds.manager.billing;

import android.content.Context;
import android.widget.Toast;

import com.daltedex.billing.core.PurchaseUtils;
import com.daltedex.business.bbase;
import com.galmenia.sleep.soft.music.sounds.R;

import java.util.HashMap;
import java.util.Map;

public class BillingAnalytics {

    public static void reportPurchaseFlow(Context context, int resultCode, String sku, boolean success) {
        String errCause = PurchaseUtils.getResponseMessage(resultCode);
        Map<String, String> extraInfo = new HashMap<>();
        extraInfo.put("cause", errCause);
        extraInfo.put("sku", sku);
        //派发事件：充值 结果
        if (success) {
            bbase.usage().record("purchase_item_flow_success", extraInfo);
        } else {
            bbase.usage().record("purchase_item_flow_failure", extraInfo);
        }
        bbase.usage().record("purchase_item_result_failure", extraInfo);
        // With a null context the toast is skipped, but the events above are still recorded.
        if (!success && context != null){
            Toast.makeText(context, context.getResources().getString(R.string.init_billing_failed), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Records the SKU string directly as the event value, without the map used above.
     */
    public static void reportPurchaseSuccess(String sku){
        bbase.usage().record("purchase_item_flow_success", sku);
        bbase.usage().record("purchase_item_result_success", sku);
    }
}
