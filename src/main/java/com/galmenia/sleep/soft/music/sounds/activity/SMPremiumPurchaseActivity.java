/*
 * Shows the premium subscription offer as a dialog-style screen and runs its purchase flow.
 * onCreate sets up the views, fills in prices from the cached SkuDetails, and registers the screen
 * as a purchase listener on the BillingManager singleton. The purchase button starts billing for
 * productId; results come back through onPurchasesUpdated and onPurchaseFinished. A purchase found
 * in an update sets the premium account, adds the SKU to BillingState, records analytics, posts a
 * TitledItem event and closes the screen.
 */
package com.galmenia.sleep.soft.music.sounds.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.SkuDetails;
import com.daltedex.billing.BillingManager;
import com.daltedex.billing.bean.PurchaseBean;
import com.daltedex.billing.core.PurchaseUtils;
import com.daltedex.billing.core.listener.PurchaseListener;
import com.daltedex.business.base.BBaseActivity;
import com.daltedex.business.bbase;
import com.galmenia.sleep.soft.music.sounds.R;
import com.galmenia.sleep.soft.music.sounds.manager.billing.BillingState;
import com.galmenia.sleep.soft.music.sounds.manager.billing.PurchaseStore;
import com.galmenia.sleep.soft.music.sounds.models.TitledItem;
import com.galmenia.sleep.soft.music.sounds.utils.PremiumUtils;

import org.greenrobot.eventbus.EventBus;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SMPremiumPurchaseActivity extends BBaseActivity implements View.OnClickListener, PurchaseListener {
    /**
     * Where a premium purchase screen was opened from; its name is reported as the "source".
     */
    public enum EntranceEnum {
        DEFAULT, MUSIC, MUSICTAB, HOMETAB, COURSE, FORCEPOPUP, MIX, MIXCHOOSE, MIXPLAYER, MIXSINGLRE, NEWGUIDE, NOTIMER, SETTING
    }

    /**
     * Which music list a locked track was tapped in, so it can be played from there once unlocked.
     */
    public enum MusicEntranceEnum {
        MUSIC, HOTLIST, PLAYLIST, COURSELIST, FAVLIST
    }

    private ImageView closeButton;
    private RelativeLayout purchaseButton;

    private TextView strikePriceView;
    private TextView priceView;

    /**
     * The same product and type are used to look up prices, launch billing, match callbacks and
     * register the owned SKU, so they must stay in step.
     */
    private final String productId = "premium_account";
    private final String skuType = "subs";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sm_premium_purchase_dialog);
        bbase.usage().recordEvent("purchase_premium_popup");
        bindViews();
        showPrices();
        // The listener is removed in onDestroy.
        BillingManager.getInstance().addPurchaseListener(SMPremiumPurchaseActivity.this);
    }

    private void bindViews() {
        closeButton = (ImageView) findViewById(R.id.premium_close);
        closeButton.setOnClickListener(this);
        purchaseButton = (RelativeLayout) findViewById(R.id.btn_go_premium);
        purchaseButton.setOnClickListener(this);
        strikePriceView = (TextView) findViewById(R.id.tv_origin);
        priceView = (TextView) findViewById(R.id.tv_old);
        // Sets the strike-through flag on the view used for the higher reference price.
        strikePriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    }

    private void showPrices() {
        // When no SkuDetails are cached for the product yet, the hard-coded USD prices below are
        // shown instead.
        SkuDetails skuDetails = BillingState.getInstance().getSkuDetail(productId);
        if (skuDetails != null) {
            long originPrice = skuDetails.getPriceAmountMicros();
            String currencyCode = skuDetails.getPriceCurrencyCode();
            // For the known USD price of 3990000 micros, the fixed pair of labels is shown instead
            // of the computed one.
            if (TextUtils.equals("USD", currencyCode) && originPrice == 3990000) {
                priceView.setText("$3.99");
                strikePriceView.setText("$5.99");
            } else {
                // Micros are divided by one million to get a unit price, and the struck-through
                // price is twice that. For example, 4990000 micros in EUR shows EUR4.99 and
                // EUR9.98.
                BigDecimal b = new BigDecimal(originPrice * 1.0d / 1000000);
                b.setScale(2, BigDecimal.ROUND_HALF_UP);
                BigDecimal b1 = new BigDecimal(originPrice * 2.0d / 1000000);
                b1.setScale(2, BigDecimal.ROUND_HALF_UP);

                // Only USD and HKD are turned into symbols. Any other currency keeps its ISO code
                // as the prefix.
                if (TextUtils.equals("USD", currencyCode)) {
                    currencyCode = "$";
                } else if (TextUtils.equals("HKD", currencyCode)) {
                    currencyCode = "HK$";
                }
                // The label is the text of doubleValue(), so trailing zeros are lost. For example,
                // 2500000 micros shows 2.5.
                priceView.setText(currencyCode + b.doubleValue());
                strikePriceView.setText(currencyCode + b1.doubleValue());
            }
        } else {
            priceView.setText("$3.99");
            strikePriceView.setText("$5.99");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BillingManager.getInstance().removePurchaseListener(SMPremiumPurchaseActivity.this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        if (view == purchaseButton) {
            bbase.usage().recordEvent("purchase_premium_click");
            BillingManager.getInstance().launchPurchase(this, productId, skuType);
        } else if (view == closeButton) {
            finish();
        }
    }

    @Override
    public void onPurchasesUpdated(String sku, List<PurchaseBean> purchases) {
        // The premium purchase is searched for among all purchases in the update, so the screen
        // reacts whatever SKU the update is reported for.
        PurchaseBean premiumPurchaseBean = PurchaseUtils.findPurchase(productId, purchases);
        // A null purchase list is ignored entirely, and the screen stays open.
        if (purchases != null) {
            // Every purchase in the update is stored, not only the premium one.
            PurchaseStore.getInstance().recordPurchases(purchases);
            if (premiumPurchaseBean != null) {
                Map extra = new HashMap<>();
                PremiumUtils.setPremiumAccount(PremiumUtils.getAccount(bbase.getContext()));

                BillingState.getInstance().addSku(productId, skuType);

                extra.put("order_id", premiumPurchaseBean.getOrderId());
                extra.put("account", PremiumUtils.getAccount(bbase.getContext()));
                bbase.usage().record("purchase_premium_result_success", extra);
                bbase.usage().record("purchase_premium_flow_success", true);
                // Both outcomes post a TitledItem event, so open lists rebuild for the new premium
                // state before the dialog closes.
                EventBus.getDefault().post(new TitledItem());
            } else {
                // A non-null update without the premium product clears the premium flag.
                PremiumUtils.setPremium(false);
                EventBus.getDefault().post(new TitledItem());
            }

            // Runs for both branches, so any non-null update closes the screen.
            finish();
        }
    }

    @Override
    public void onPurchaseFinished(int errCode, String sku, boolean isSubs) {
        // Callbacks for any other SKU are ignored.
        if (TextUtils.equals(sku, productId)) {
            String cause = PurchaseUtils.getResponseMessage(errCode);
            // The flow event follows isSubs. The failure result with the decoded cause is recorded
            // in both cases, and the toast appears only when isSubs is false.
            if (isSubs) {
                bbase.usage().record("purchase_premium_flow_success", true);
            } else {
                bbase.usage().record("purchase_premium_flow_failure", true);
            }

            reportFailure(cause);

            if (!isSubs) {
                Toast.makeText(this, getText(R.string.init_billing_failed), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Sends the billing response message under the "cause" key with the failure result event.
     */
    private void reportFailure(String cause) {
        Map extra = new HashMap<>();
        extra.put("cause", cause);
        bbase.usage().record("purchase_premium_result_failure", extra);
    }
}
