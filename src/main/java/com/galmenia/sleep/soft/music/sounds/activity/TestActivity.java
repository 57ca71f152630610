/*
 * Gives a manual screen for undoing the "purchase_item_1" purchase. onCreate closes the screen
 * unless it was started with the "enter_into_testactivity" action. consume queries purchases,
 * consumes the first matching token and, on success, revokes the item in PurchaseStore, reporting
 * each outcome with a long toast.
 */
package com.galmenia.sleep.soft.music.sounds.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.daltedex.billing.BillingManager;
import com.daltedex.billing.bean.PurchaseBean;
import com.daltedex.billing.callback.ConsumeListener;
import com.daltedex.billing.callback.QueryListener;
import com.galmenia.sleep.soft.music.sounds.R;
import com.galmenia.sleep.soft.music.sounds.manager.billing.PurchaseStore;

import java.util.List;

/**
 * Manual purchase tool: finds the "purchase_item_1" purchase, consumes it and drops it from
 * PurchaseStore.
 */
public class TestActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        // An intent whose action differs, or has no action, finishes the activity at once.
        if (!"enter_into_testactivity".equals(getIntent().getAction())) {
            finish();
        }
    }

    public void consume(View view) {
        BillingManager.getInstance().queryPurchases(new QueryListener() {
            @Override
            public void onQueryResult(int responseCode, List<PurchaseBean> purchaseBeans) {
                // Any nonzero response code stops here with a toast before the list is read.
                if (responseCode != 0) {
                    Toast.makeText(TestActivity.this, "查询失败", Toast.LENGTH_LONG).show();
                    return;
                }
                String token = null;
                // A null list or no matching sku leaves token null, which ends in the
                // not-purchased toast; with several matches only the first token is used.
                if (purchaseBeans != null) {
                    for (PurchaseBean purchaseBean : purchaseBeans) {
                        if (TextUtils.equals(purchaseBean.getSku(), "purchase_item_1")) {
                            token = purchaseBean.getPurchaseToken();
                            break;
                        }
                    }
                }
                if (!TextUtils.isEmpty(token)) {
                    BillingManager.getInstance().consumePurchase(token, new ConsumeListener() {
                        @Override
                        public void onConsumeResult(int responseCode, String purchaseToken) {
                            if (responseCode == 0) {
                                // The local record is dropped only after a successful consume, so
                                // a failed consume leaves it in place.
                                PurchaseStore.getInstance().revoke("purchase_item_1");
                                Toast.makeText(TestActivity.this, "消耗成功", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(TestActivity.this, "消耗失败", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                } else {
                    Toast.makeText(TestActivity.this, "未购买", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
