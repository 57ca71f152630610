/*
 * Subscription screen that shows one of two layouts, chosen by the A/B test's premium guide, fills
 * its price labels from cached SKU details and launches a subscription purchase for the selected
 * product id. onCreate binds the views, registers the activity as a purchase listener, logs the
 * popup source and then asks billing for three subscription SKUs. Each reply is cached in
 * BillingState, and updatePrices redraws the labels from that cache. productId is state shared by
 * several paths: updatePrices resets it from the guide, clicks on the plan items overwrite it, and
 * the purchase callbacks react only to results for the current productId. The listener added in
 * onCreate is removed in onDestroy.
 */
package com.galmenia.sleep.soft.music.sounds.activity;

import org.greenrobot.eventbus.EventBus;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.galmenia.sleep.soft.music.sounds.abt.AbTestConfig;
import com.galmenia.sleep.soft.music.sounds.app.BillQueryToastListener;
import com.galmenia.sleep.soft.music.sounds.manager.billing.BillingState;
import com.galmenia.sleep.soft.music.sounds.manager.billing.PurchaseStore;
import com.galmenia.sleep.soft.music.sounds.models.TitledItem;
import com.galmenia.sleep.soft.music.sounds.utils.StatusBarUtils;
import com.galmenia.sleep.soft.music.sounds.utils.VipStatus;
import com.galmenia.sleep.soft.music.sounds.utils.constants.AppConstants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewPremiumCenterActivity extends BBaseActivity implements PurchaseListener {


    @BindView(R.id.layout_weekly)
    FrameLayout layout_weekly;
    @BindView(R.id.layout_monthly)
    LinearLayout layout_monthly;
    @BindView(R.id.layout_select_first)
    LinearLayout layout_first_choice;
    @BindView(R.id.layout_select_second)
    LinearLayout layout_second_choice;
    @BindView(R.id.item_first_selected_price)
    TextView tv_first_selected_price;
    @BindView(R.id.item_second_unselected_price)
    TextView tv_second_unselected_price;
    @BindView(R.id.item_first_unselected_price)
    TextView tv_first_unselected_price;
    @BindView(R.id.item_second_selected_price)
    TextView tv_second_selected_price;
    @BindView(R.id.price_premium_detail)
    TextView tv_monthly_7days_price;

    @BindView(R.id.tv_restore)
    TextView mTvRestore;
    @BindView(R.id.iv_back)
    ImageView mIvBack;


    /**
     * The intent extra replaces this in onCreate and can set it to null, so every later use checks
     * for null before reading its name.
     */
    private SMPremiumPurchaseActivity.EntranceEnum entrance = SMPremiumPurchaseActivity.EntranceEnum.DEFAULT;
    private final String subsType = "subs";
    /**
     * This is the SKU passed to launchPurchase and matched in both purchase callbacks. It defaults
     * to the weekly free-trial plan.
     */
    private String productId = "breeze_premium_weekly_7day_freetrial";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window-based call runs on Lollipop and later and the activity-based call on KitKat.
        // Older releases skip both.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtils.translucentStatusBar(getWindow());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.translucentStatusBar(this);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_premium_center);
        ButterKnife.bind(this);
        // BillingManager is a shared instance, so this registration must be paired with the
        // removal in onDestroy, or the instance keeps calling a destroyed activity.
        BillingManager.getInstance().addPurchaseListener(this);

        Intent intent = getIntent();
        if (intent != null) {
            // When the extra is absent the cast yields null and the DEFAULT initializer is lost.
            // The null check below then skips the popup event.
            entrance = (SMPremiumPurchaseActivity.EntranceEnum) intent.getSerializableExtra("/K_WHICH_ENTRANCE");
            if (entrance != null && !TextUtils.isEmpty(entrance.toString())) {
                Map<String, String> map = new HashMap<>();
                map.put("source", entrance.toString());
                bbase.usage().record("purchase_premium_popup", map);
            }
        }
        // Both calls run before any query returns, so the labels first show whatever BillingState
        // already holds, or the layout's own text.
        updateVisibility();
        updatePrices();
        // One query is made per SKU, so each reply carries a single detail. Replies arrive in any
        // order, and each one triggers its own redraw.
        for (String sku : new String[]{"breeze_premium_weekly_7day_freetrial", "breeze_premium_monthly_19.99", "breeze_premium_monthly_7day_freetrial"}) {
            BillingManager.getInstance().querySkuDetails(subsType, sku, skuDetailsListener);
        }
    }

    /**
     * Caches the one SKU detail of a successful reply and shows the prices again.
     */
    private final PurchasesCallback skuDetailsListener = new PurchasesCallback() {
        @Override
        public void onPurchasesResult(int responseCode, List<SkuDetails> skuDetailsList) {
            // A response code of 0 is the Play Billing OK code. Only the first element is cached,
            // because each query asked for exactly one SKU.
            if (responseCode == 0 && skuDetailsList != null && !skuDetailsList.isEmpty()) {
                BillingState.getInstance().updateSkuDetail(skuDetailsList.get(0));
                updatePrices();
            }
        }
    };

    private void updateVisibility() {
        // Only WEEKLY and MONTHLY are handled. Any other value leaves the visibilities set in the
        // layout. The weekly layout hides the restore and back controls.
        switch (AbTestConfig.getInstance().getPremiumGuide()) {
            case WEEKLY:
                layout_weekly.setVisibility(View.VISIBLE);
                layout_monthly.setVisibility(View.GONE);
                mTvRestore.setVisibility(View.GONE);
                mIvBack.setVisibility(View.GONE);
                break;
            case MONTHLY:
                layout_weekly.setVisibility(View.GONE);
                layout_monthly.setVisibility(View.VISIBLE);
                mTvRestore.setVisibility(View.VISIBLE);
                mIvBack.setVisibility(View.VISIBLE);
                break;
        }

        // The sound-mix hint exists in both layouts, so both copies are toggled together whichever
        // layout is visible.
        if (AbTestConfig.getInstance().isSoundMixShown()) {
            findViewById(R.id.sound_mix_hit).setVisibility(View.VISIBLE);
            findViewById(R.id.sound_mix_hit_month).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.sound_mix_hit).setVisibility(View.GONE);
            findViewById(R.id.sound_mix_hit_month).setVisibility(View.GONE);
        }
    }

    /**
     * Uses the SKU details cached in BillingState; onCreate asks billing for them and calls this
     * again as each arrives. A label whose detail is missing keeps its layout text.
     */
    private void updatePrices() {
        // This runs again on every SKU reply, so it also replaces a plan the user picked in
        // onViewClick with the guide's default.
        switch (AbTestConfig.getInstance().getPremiumGuide()) {
            case WEEKLY:
                productId = "breeze_premium_weekly_7day_freetrial";
                break;
            case MONTHLY:
                productId = "breeze_premium_monthly_7day_freetrial";
                break;
        }

        SkuDetails seven_weeks_price = BillingState.getInstance().getSkuDetail("breeze_premium_weekly_7day_freetrial");
        SkuDetails month_price = BillingState.getInstance().getSkuDetail("breeze_premium_monthly_19.99");
        SkuDetails seven_months_price = BillingState.getInstance().getSkuDetail("breeze_premium_monthly_7day_freetrial");

        // For example, a cached weekly price of "$1.99" sets both first-item labels to "$1.99/week
        // after trial". The selected and unselected variants always show the same text.
        if (seven_weeks_price != null) {
            tv_first_selected_price.setText(seven_weeks_price.getPrice() + "/week after trial");
            tv_first_unselected_price.setText(seven_weeks_price.getPrice() + "/week after trial");
        }

        // The plain monthly SKU's price is shown with no suffix in both second-item labels.
        if (month_price != null) {
            tv_second_unselected_price.setText(month_price.getPrice());
            tv_second_selected_price.setText(month_price.getPrice());
        }

        // This label belongs to the monthly layout and uses the monthly free-trial SKU, not the
        // plain monthly one.
        if (seven_months_price != null) {
            tv_monthly_7days_price.setText(seven_months_price.getPrice() + "/mon after trial");
        }
    }

    /**
     * The generated binding class wires every id in this list to this method through debouncing
     * listeners.
     */
    @OnClick({R.id.btn_premium_action, R.id.btn_continue_layout, R.id.item_first_unselected, R.id.item_first_selected, R.id.item_second_unselected, R.id.item_second_selected, R.id.tv_restore,R.id.iv_back})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.btn_continue_layout:
            case R.id.btn_premium_action:
                // The purchase is started as a subscription for whatever productId holds at the
                // moment of the click.
                BillingManager.getInstance().launchPurchase(this, productId, subsType);
                AppConstants.debugEnabled = false;
                break;
            case R.id.item_first_unselected:
            case R.id.item_first_selected:
                // Tapping either variant of an item selects that item. The two choice layouts are
                // toggled so that exactly one is visible.
                layout_first_choice.setVisibility(View.VISIBLE);
                layout_second_choice.setVisibility(View.GONE);
                productId = "breeze_premium_weekly_7day_freetrial";
                break;
            case R.id.item_second_unselected:
            case R.id.item_second_selected:
                layout_first_choice.setVisibility(View.GONE);
                layout_second_choice.setVisibility(View.VISIBLE);
                // The second item buys the plain monthly SKU, while the MONTHLY guide defaults to
                // the monthly free-trial SKU.
                productId = "breeze_premium_monthly_19.99";
                break;
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.tv_restore:
                // restore previous purchases
                BillingManager.getInstance().queryPurchases(new BillQueryToastListener(this));
                break;
        }
    }


    @Override
    public void onPurchasesUpdated(String purchaseToken, List<PurchaseBean> purchaseList) {
        // A non-null list is always recorded and always closes the screen. VIP becomes true only
        // if the list holds productId, and a TitledItem event is posted in both cases. A null list
        // does nothing and leaves the screen open.
        PurchaseBean purchase = PurchaseUtils.findPurchase(this.productId, purchaseList);
        if (purchaseList != null) {
            PurchaseStore.getInstance().recordPurchases(purchaseList);

            if (purchase == null) {
                VipStatus.setVip(false);
                EventBus.getDefault().post(new TitledItem());
            } else {
                VipStatus.setVip(true);
                BillingState.getInstance().addSku(this.productId, subsType);

                Map<String, String> map = new HashMap<>();
                // The purchase is non-null in this branch, so the order id always comes from it.
                map.put("order_id", purchase != null ? purchase.getOrderId() : "");
                if (entrance != null && !TextUtils.isEmpty(entrance.toString())) {
                    map.put("source", entrance.toString());
                }
                bbase.usage().record("purchase_premium_result_success", map);

                Map<String, String> map1 = new HashMap<>();
                if (entrance != null && !TextUtils.isEmpty(entrance.toString())) {
                    map1.put("source", entrance.toString());
                }
                bbase.usage().record("purchase_premium_flow_success", map1);

                EventBus.getDefault().post(new TitledItem());
            }

            finish();
        }
    }

    @Override
    public void onPurchaseFinished(int responseCode, String skuId, boolean success) {
        // Results for any SKU other than the current productId are ignored. A success logs the
        // flow event only when the entrance is known, while a failure always logs its cause.
        if (TextUtils.equals(skuId, this.productId)) {
            String cause = PurchaseUtils.getResponseMessage(responseCode);
            if (success) {
                if (entrance != null && !TextUtils.isEmpty(entrance.toString())) {
                    Map<String, String> map = new HashMap<>();
                    map.put("source", entrance.toString());
                    bbase.usage().record("purchase_premium_flow_success", map);
                }
            } else {
                Map<String, String> map = new HashMap<>();
                map.put("cause", cause);
                bbase.usage().record("purchase_premium_flow_failure", map);
            }
            this.reportPurchaseFailure(cause);
            if (!success) {
                // The toast is shown only for a failed purchase.
                Toast.makeText(this, getText(R.string.init_billing_failed), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Records the result-failure event with the billing response message as its cause.
     */
    private void reportPurchaseFailure(String cause) {
        Map<String, String> map = new HashMap<>();
        map.put("cause", cause);
        bbase.usage().record("purchase_premium_result_failure", map);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters after the base teardown so this activity receives no billing callbacks once
        // destroyed.
        BillingManager.getInstance().removePurchaseListener(this);
    }
}
