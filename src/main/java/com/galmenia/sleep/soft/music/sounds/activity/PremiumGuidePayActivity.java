/*
 * Shows the paid-subscription step of the new-user guide. It picks a weekly or monthly pair of
 * products from the A/B config, shows a price hint, and starts, restores or reports purchases
 * through the shared BillingManager. onCreate registers this activity as a purchase listener and
 * loads the price config before updating views, because the price tip needs the hints and the
 * price. It then asks for SKU details of the full-price product, and the reply refreshes the
 * cached detail and the tip. The free-trial toggle decides which id getCurrentProductId returns,
 * and that id is used both to launch a purchase and to match purchase callbacks.
 */
package com.galmenia.sleep.soft.music.sounds.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.billingclient.api.SkuDetails;
import com.daltedex.billing.BillingManager;
import com.daltedex.billing.bean.PurchaseBean;
import com.daltedex.billing.callback.PurchasesCallback;
import com.daltedex.billing.core.PurchaseUtils;
import com.daltedex.billing.core.listener.PurchaseListener;
import com.daltedex.business.base.BBaseActivity;
import com.daltedex.business.bbase;
import com.galmenia.sleep.soft.music.sounds.R;
import com.galmenia.sleep.soft.music.sounds.app.BillQueryToastListener;
import com.galmenia.sleep.soft.music.sounds.abt.PremiumGuideEnum;
import com.galmenia.sleep.soft.music.sounds.abt.AbTestConfig;
import com.galmenia.sleep.soft.music.sounds.manager.billing.BillingState;
import com.galmenia.sleep.soft.music.sounds.manager.billing.PurchaseStore;
import com.galmenia.sleep.soft.music.sounds.models.TitledItem;
import com.galmenia.sleep.soft.music.sounds.utils.StatusBarUtils;
import com.galmenia.sleep.soft.music.sounds.utils.Navigator;
import com.galmenia.sleep.soft.music.sounds.utils.SettingsStore;
import com.galmenia.sleep.soft.music.sounds.utils.VipStatus;
import com.galmenia.sleep.soft.music.sounds.utils.constants.AppConstants;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PremiumGuidePayActivity extends BBaseActivity implements PurchaseListener {

    /**
     * "subs" is the Play Billing item type for subscriptions; it is passed to every query, launch
     * and addSku call in this class.
     */
    private final String purchaseType = "subs";

    /**
     * These defaults equal the WEEKLY branch of loadPriceConfig, and they stay in place when the
     * A/B value is neither WEEKLY nor MONTHLY.
     */
    private String productId = "breeze_premium_weekly_9.99";

    private boolean isWeekly = false;

    private String freeTrialProductId = "breeze_premium_weekly_7day_freetrial";

    /**
     * Flipped by the free-trial button; it is read by getCurrentProductId at purchase time and by
     * the SKU reply when it redraws the tip.
     */
    private boolean freeTrialSelected = false;

    /**
     * Display price put into the hint formats; it comes from the cached SkuDetails, or from a
     * fixed string when nothing is cached.
     */
    private String price;

    /**
     * Format strings with a slot for price; both stay empty until loadPriceConfig fills them.
     */
    private String freeHint = "";

    private String fullHint = "";

    @BindView(R.id.back)
    ImageView mBack;
    @BindView(R.id.close)
    ImageView mClose;
    @BindView(R.id.btn_continue_layout)
    View mContinue;
    @BindView(R.id.btn_free_layout)
    View mFree;
    @BindView(R.id.price_premium_detail)
    TextView mPriceTip;
    @BindView(R.id.sound_mix_hit)
    View mSoundMixView;
    @BindView(R.id.select_state)
    ImageView mSelectImg;

    @BindView(R.id.tv_restore_left)
    TextView mTvLeftRestore;

    @BindView(R.id.tv_restore_right)
    TextView mTvRightRestore;


    /**
     * Never reassigned in this class, so every purchase event below is logged with this source.
     */
    private SMPremiumPurchaseActivity.EntranceEnum entrance = SMPremiumPurchaseActivity.EntranceEnum.NEWGUIDE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium_guide_pay);
        bbase.usage().record("premium_guide_show");
        // Registered before any purchase can be launched and removed again in onDestroy.
        BillingManager.getInstance().addPurchaseListener(this);
        ButterKnife.bind(this);
        // Lollipop and later make the status bar translucent through the window, KitKat through
        // the activity, and older versions are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtils.translucentStatusBar(getWindow());
        }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            StatusBarUtils.translucentStatusBar(this);
        }
        // Turns the show-guide-pay setting off as soon as this screen opens.
        SettingsStore.setShowGuidePay(false);
        // Must run before updateViews, whose price tip formats freeHint or fullHint with price.
        loadPriceConfig();
        updateViews();
        // Only the full-price id is queried, and skuDetailsListener handles the reply.
        BillingManager.getInstance().querySkuDetails(purchaseType, productId, skuDetailsListener);
    }

    /**
     * Caches the SKU detail of a successful reply and shows its price.
     */
    private final PurchasesCallback skuDetailsListener = new PurchasesCallback() {
        @Override
        public void onPurchasesResult(int responseCode, List<SkuDetails> skuDetailsList) {
            // 0 is the Play Billing OK code, and only the first detail in the list is used. Error
            // or empty replies leave the fallback price on screen.
            if (responseCode == 0 && skuDetailsList != null && !skuDetailsList.isEmpty()) {
                BillingState.getInstance().updateSkuDetail(skuDetailsList.get(0));
                // Reloading picks up the newly cached price, and the tip is redrawn for the
                // current choice without changing it.
                loadPriceConfig();
                updatePriceTip(freeTrialSelected);
            }
        }
    };

    /**
     * Returns the free-trial id while the toggle is on; that id is what gets launched and matched
     * against purchase updates.
     */
    private String getCurrentProductId() {
        return freeTrialSelected ? freeTrialProductId : productId;
    }

    /**
     * For example, with MONTHLY and no cached detail, productId becomes the monthly id and price
     * becomes "$19.99"; once a detail is cached, its getPrice string is used instead.
     */
    private void loadPriceConfig() {
        if (AbTestConfig.getInstance().getPremiumGuide() == PremiumGuideEnum.WEEKLY) {
            productId = "breeze_premium_weekly_9.99";
            freeTrialProductId = "breeze_premium_weekly_7day_freetrial";
            isWeekly = true;
            freeHint = getResources().getString(R.string.premium_guide_free_hit_week);
            fullHint = getResources().getString(R.string.premium_guide_full_hit_week);
        } else if (AbTestConfig.getInstance().getPremiumGuide() == PremiumGuideEnum.MONTHLY){
            productId = "breeze_premium_monthly_19.99";
            freeTrialProductId = "breeze_premium_monthly_7day_freetrial";
            isWeekly = false;
            freeHint = getResources().getString(R.string.premium_guide_free_hit_month);
            fullHint = getResources().getString(R.string.premium_guide_full_hit_month);
        }
        SkuDetails skuDetails = BillingState.getInstance().getSkuDetail(productId);
        if (skuDetails != null) {
            price = skuDetails.getPrice();
        } else {
            if (isWeekly) {
                price =  "$9.99";
            } else {
                price = "$19.99";
            }
        }
    }

    private void updateViews() {
        // Every visit starts on the full-price option, with the not-selected icon and the full
        // hint.
        setFreeTrialSelected(false);
        if (AbTestConfig.getInstance().isSoundMixShown()) {
            mSoundMixView.setVisibility(View.VISIBLE);
        } else {
            mSoundMixView.setVisibility(View.GONE);
        }
        // The close variant shows the close button and the left restore text, and the other
        // variant shows the back arrow and the right restore text; the same flag drives
        // onBackPressed.
        if (AbTestConfig.getInstance().isPremiumGuideCloseShown()) {
            mClose.setVisibility(View.VISIBLE);
            mBack.setVisibility(View.GONE);
            mTvRightRestore.setVisibility(View.GONE);
            mTvLeftRestore.setVisibility(View.VISIBLE);
        } else {
            mClose.setVisibility(View.GONE);
            mBack.setVisibility(View.VISIBLE);
            mTvLeftRestore.setVisibility(View.GONE);
            mTvRightRestore.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Close variant: posts the string event "close_premium_guide" to EventBus subscribers and
        // leaves. Other variant: super finishes this screen, then the goal selection screen is
        // opened again.
        if (AbTestConfig.getInstance().isPremiumGuideCloseShown()) {
            EventBus.getDefault().post("close_premium_guide");
            finish();
        } else {
            super.onBackPressed();
            Navigator.openPremiumGuideSelect(this);
        }

    }

    @Override
    public void onPurchasesUpdated(String action, List<PurchaseBean> purchaseInfoList) {
        // Looks up a purchase for the current id. A null list skips the whole body, so the screen
        // stays open.
        PurchaseBean bean = PurchaseUtils.findPurchase(getCurrentProductId(), purchaseInfoList);
        if (purchaseInfoList != null) {
            // Every purchase in the list is recorded, whether or not it matches the current id.
            PurchaseStore.getInstance().recordPurchases(purchaseInfoList);

            if (bean != null) {
                // Matched purchase: marks the user VIP, stores the sku in the billing state and
                // logs two success events, the first with the order id and source.
                VipStatus.setVip(true);
                BillingState.getInstance().addSku(getCurrentProductId(), purchaseType);
                Map<String, String> params = new HashMap<>();
                params.put("order_id", (bean != null) ? bean.getOrderId() : "");
                if (entrance != null && !TextUtils.isEmpty(entrance.toString())) {
                    params.put("source", entrance.toString());
                }
                bbase.usage().record("purchase_premium_result_success", params);

                Map<String, String> params1 = new HashMap<>();
                if (entrance != null && !TextUtils.isEmpty(entrance.toString())) {
                    params1.put("source", entrance.toString());
                }
                bbase.usage().record("purchase_premium_flow_success", params1);
                // A TitledItem is posted in both branches so that subscribers can react to the new
                // VIP state.
                EventBus.getDefault().post(new TitledItem());
            } else {
                // A non-null list that lacks the current product clears the VIP status.
                VipStatus.setVip(false);
                EventBus.getDefault().post(new TitledItem());
            }
            // Any non-null update closes this screen and tells the rest of the guide to close.
            finish();
            EventBus.getDefault().post("close_premium_guide");
        }
    }

    @Override
    public void onPurchaseFinished(int responseCode, String sku, boolean success) {
        // Results for other skus are ignored.
        if (TextUtils.equals(sku, getCurrentProductId())) {
            // Turns the response code into a readable cause for the event parameters.
            String cause = PurchaseUtils.getResponseMessage(responseCode);
            if (success) {
                if (entrance != null && !TextUtils.isEmpty(entrance.toString())) {
                    Map<String, String> params = new HashMap<>();
                    params.put("source", entrance.toString());
                    bbase.usage().record("purchase_premium_flow_success", params);
                }
            } else {
                Map<String, String> params = new HashMap<>();
                params.put("cause", cause);
                bbase.usage().record("purchase_premium_flow_failure", params);
            }
            reportPurchaseFailure(cause);
            if (!success) {
                // Only failures show the long billing-failed toast.
                Toast.makeText(this, getText(R.string.init_billing_failed), Toast.LENGTH_LONG).show();
            }
        }
    }

    private void setFreeTrialSelected(boolean selected) {
        // The tip is drawn before the field is stored; this order is harmless because
        // updatePriceTip takes the flag as an argument.
        updatePriceTip(selected);
        freeTrialSelected = selected;
    }

    /**
     * String.format fills the placeholder in the chosen hint with price; an empty hint gives empty
     * text.
     */
    private void updatePriceTip(boolean selected) {
        if (selected) {
            mSelectImg.setImageResource(R.drawable.icon_pay_select);
            mPriceTip.setText(String.format(freeHint, price));
        } else {
            mSelectImg.setImageResource(R.drawable.icon_pay_not_select);
            mPriceTip.setText(String.format(fullHint, price));
        }
    }

    @OnClick({R.id.back, R.id.close, R.id.btn_continue_layout, R.id.btn_free_layout, R.id.tv_restore_left, R.id.tv_restore_right})
    public void onViewClick(View view) {
        int viewId = view.getId();
        // Back and close both go through onBackPressed, so the A/B close flag decides where the
        // user lands.
        if (viewId == R.id.back) {
            onBackPressed();
        } else if (viewId == R.id.btn_continue_layout) {
            startPurchase();
        } else if (viewId == R.id.btn_free_layout) {
            setFreeTrialSelected(!freeTrialSelected);
        } else if (viewId == R.id.close) {
            onBackPressed();
        } else if (viewId == R.id.tv_restore_left || viewId == R.id.tv_restore_right) {
            // Restore asks BillingManager for existing purchases and lets BillQueryToastListener
            // report the result.
            BillingManager.getInstance().queryPurchases(new BillQueryToastListener(this));
        }
    }

    /**
     * Logs the click, then launches the billing flow for the current id; the outcome arrives in
     * onPurchaseFinished and onPurchasesUpdated.
     */
    private void startPurchase() {
        if (entrance != null && !TextUtils.isEmpty(entrance.toString())) {
            Map<String, String> params = new HashMap<>();
            params.put("source", entrance.toString());
            params.put("type", "premium");
            bbase.usage().record("purchase_premium_click", params);
        }
        // Turns off the app-wide debug flag before launching.
        AppConstants.debugEnabled = false;
        BillingManager.getInstance().launchPurchase(this, getCurrentProductId(), purchaseType);
    }

    private void reportPurchaseFailure(String cause) {
        Map<String, String> params = new HashMap<>();
        params.put("cause", cause);
        bbase.usage().record("purchase_premium_result_failure", params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the singleton BillingManager from holding or calling this finished
        // activity.
        BillingManager.getInstance().removePurchaseListener(this);
    }
}
