/*
 * Shows a premium upsell screen that sells either a subscription or, when an extra product id
 * arrives in the intent, a single-sound in-app item. onCreate reads the intent, asks
 * BillingManager for that item's SkuDetails, binds views, fills prices from SkuDetails cached in
 * BillingState according to the A/B layout variant, and registers itself as a purchase listener.
 * onClick turns the chosen plan into a product id, stores it in pendingProductId and launches the
 * purchase. BillingManager then calls back onPurchasesUpdated, which sets VIP status and closes
 * the screen, or onPurchaseFinished, which can offer a retry dialog.
 */
package com.galmenia.sleep.soft.music.sounds.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.SkuDetails;
import com.daltedex.billing.BillingManager;
import com.daltedex.billing.callback.PurchasesCallback;
import com.daltedex.billing.bean.PurchaseBean;
import com.daltedex.billing.core.PurchaseUtils;
import com.daltedex.billing.core.listener.PurchaseListener;
import com.daltedex.business.base.BBaseActivity;
import com.daltedex.business.bbase;
import com.galmenia.sleep.soft.music.sounds.R;
import com.galmenia.sleep.soft.music.sounds.abt.AbTestConfig;
import com.galmenia.sleep.soft.music.sounds.manager.billing.BillingState;
import com.galmenia.sleep.soft.music.sounds.manager.billing.PurchaseStore;
import com.galmenia.sleep.soft.music.sounds.models.TitledItem;
import com.galmenia.sleep.soft.music.sounds.ui.dialogs.PurchaseFailedDialog;
import com.galmenia.sleep.soft.music.sounds.utils.StringUtils;
import com.galmenia.sleep.soft.music.sounds.utils.VipStatus;

import org.greenrobot.eventbus.EventBus;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

public class PremiumPurchaseActivity extends BBaseActivity implements View.OnClickListener, PurchaseListener {

    /**
     * Intent extra key for a SMPremiumPurchaseActivity.EntranceEnum value; its toString becomes
     * the "source" field of every usage event recorded here.
     */
    public static final String EXTRA_ENTRANCE = "/K_WHICH_ENTRANCE";
    /**
     * Intent extra key for a single in-app product id; when absent, the unlock-sound button is
     * hidden and only subscriptions are offered.
     */
    public static final String EXTRA_PRODUCT_ID = "/K_PRODUCT_ID";

    /**
     * Subscription bought by the purchase button; it defaults to the monthly id, and onClick
     * replaces it with the selected package id in the package variants.
     */
    private String selectedProductId = "premium_monthly_5.99_with_firstorder_discount";
    private final String skuType = "subs";
    private ImageView closeButton;
    private TextView purchaseButton;

    private TextView price;
    private TextView originalPrice;
    private TextView unlockSoundButton;

    /**
     * Single-sound product id from EXTRA_PRODUCT_ID; it is null or empty when the caller offers no
     * single item.
     */
    private String productId = "";
    /**
     * Id of the last product whose purchase was launched, kept so the retry dialog can relaunch it
     * with the matching sku type.
     */
    private String pendingProductId = "";

    /**
     * Created lazily on the first result code 1 and reused after that, so repeated failures never
     * stack dialogs.
     */
    private PurchaseFailedDialog noticeDialog;

    /**
     * Replaced in onCreate by the intent value, which may be null; each use checks for null and an
     * empty toString first.
     */
    private SMPremiumPurchaseActivity.EntranceEnum entrance = SMPremiumPurchaseActivity.EntranceEnum.DEFAULT;
    private TextView discountText;

    /**
     * Receives the "inapp" SkuDetails query from onCreate for the single product.
     */
    private PurchasesCallback skuDetailsListener = new PurchasesCallback() {
        @Override
        public void onPurchasesResult(int responseCode, List<SkuDetails> skuDetailsList) {
            // Response code 0 with a non-empty list is the only case handled; because the query
            // names one product, the first element is cached.
            if (responseCode == 0 && skuDetailsList != null && !skuDetailsList.isEmpty()) {
                BillingState.getInstance().updateSkuDetail(skuDetailsList.get(0));
                // The query starts before initViews, so unlockSoundButton can still be null when
                // this runs; in that case the price is only cached.
                if (unlockSoundButton != null) {
                    unlockSoundButton.setText(formatPrice(BillingState.getInstance().getSkuDetail(productId)));
                }
            }
        }
    };
    private RelativeLayout twelveMonthsLayout;
    private RelativeLayout sixMonthsLayout;
    private RelativeLayout oneMonthLayout;
    private TextView priceTwelveMonths;
    private TextView priceSixMonths;
    private TextView averagePriceTwelveMonths;
    private TextView averagePriceSixMonths;
    private TextView averagePriceOneMonth;
    /**
     * Container of the three plan tiles; it is visible only in the two package variants.
     */
    private LinearLayout packageLayout;
    private TextView discountTagTwelveMonths;
    private TextView discountTagSixMonths;
    private TextView discountTagOneMonth;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.premium_purchase_dialog);
        Intent intent = getIntent();
        // May be null when the extra is absent; StringUtils.isEmpty and TextUtils.isEmpty both
        // treat null as empty.
        productId = intent.getStringExtra(EXTRA_PRODUCT_ID);
        if (!StringUtils.isEmpty(productId))
            BillingManager.getInstance().querySkuDetails("inapp", productId, skuDetailsListener);
        entrance = (SMPremiumPurchaseActivity.EntranceEnum) intent.getSerializableExtra(EXTRA_ENTRANCE);
        if (entrance != null && !TextUtils.isEmpty(entrance.toString())) {
            HashMap<String, String> data = new HashMap<>();
            data.put("source", entrance.toString());
            // The popup impression is recorded only when an entrance was supplied.
            bbase.usage().record("purchase_premium_popup", data);
        }
        // Views must be bound before updatePrices writes into them.
        initViews();
        updatePrices();
        // Pairs with removePurchaseListener in onDestroy.
        BillingManager.getInstance().addPurchaseListener(this);
    }

    /**
     * Binds every view, makes the twelve-month tile the initial selection and decides whether the
     * single-sound button is shown.
     */
    private void initViews() {
        closeButton = (ImageView) findViewById(R.id.premium_close);
        closeButton.setOnClickListener(this);

        purchaseButton = (TextView) findViewById(R.id.premium_right_button);
        purchaseButton.setOnClickListener(this);

        originalPrice = (TextView) findViewById(R.id.originalPrice);
        price = (TextView) findViewById(R.id.salePrice);
        // setFlags replaces all paint flags with strike-through alone, so the struck-out price
        // shows as the old price.
        originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        unlockSoundButton = (TextView) findViewById(R.id.btn_unlock_sound);
        discountText = (TextView) findViewById(R.id.discount_text);
        twelveMonthsLayout = (RelativeLayout) findViewById(R.id.layout_twelve_months);
        sixMonthsLayout = (RelativeLayout) findViewById(R.id.layout_six_months);
        oneMonthLayout = (RelativeLayout) findViewById(R.id.layout_one_month);
        // The twelve-month tile starts selected, so the package variants have a plan even when the
        // user taps none.
        twelveMonthsLayout.setSelected(true);
        twelveMonthsLayout.setOnClickListener(this);
        sixMonthsLayout.setOnClickListener(this);
        oneMonthLayout.setOnClickListener(this);
        priceTwelveMonths = (TextView) findViewById(R.id.price_twelve_months);
        priceSixMonths = (TextView) findViewById(R.id.price_six_months);
        averagePriceTwelveMonths = (TextView) findViewById(R.id.average_price_twelve_months);
        averagePriceSixMonths = (TextView) findViewById(R.id.average_price_six_months);
        averagePriceOneMonth = (TextView) findViewById(R.id.average_price_one_month);
        packageLayout = (LinearLayout) findViewById(R.id.layout_package);
        discountTagTwelveMonths = (TextView) findViewById(R.id.discount_tag_twelve_months);
        discountTagSixMonths = (TextView) findViewById(R.id.discount_tag_six_months);
        discountTagOneMonth = (TextView) findViewById(R.id.discount_tag_one_month);

        // && binds tighter than ||, so the button is hidden when there is no single product, or
        // when an entrance is present, non-empty and not MUSIC; a null entrance with a product id
        // keeps it visible.
        if (TextUtils.isEmpty(productId) || entrance != null && !TextUtils.isEmpty(entrance.toString()) && entrance != SMPremiumPurchaseActivity.EntranceEnum.MUSIC)
            unlockSoundButton.setVisibility(View.GONE);
        unlockSoundButton.setOnClickListener(this);
        unlockSoundButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }


    /**
     * Fills price texts from SkuDetails already cached in BillingState, using the A/B variant; any
     * product not cached yet falls back to fixed dollar strings, and the default variant leaves
     * the layout as inflated.
     */
    private void updatePrices() {
        SkuDetails firstLaunchSkuDetails = BillingState.getInstance().getSkuDetail("premium_aunnal_firstorder_discount");
        SkuDetails firstLaunchSkuDetailsSix = BillingState.getInstance().getSkuDetail("relax_music_premium_semi_annual_");
        SkuDetails firstLaunchSkuDetailsMonthly = BillingState.getInstance().getSkuDetail("premium_monthly_5.99_with_firstorder_discount");
        switch (AbTestConfig.getInstance().getPremiumPurchasePackage()) {
            case NEW_DIALOG:
                packageLayout.setVisibility(View.GONE);
                // onClick has not run yet, so this reads the monthly default.
                SkuDetails skuDetails = BillingState.getInstance().getSkuDetail(selectedProductId);
                if (skuDetails != null) {
                    // An introductory period takes precedence: the intro price is shown with the
                    // regular monthly price struck through.
                    if (!TextUtils.isEmpty(skuDetails.getIntroductoryPricePeriod())) {
                        price.setText(skuDetails.getIntroductoryPrice());
                        originalPrice.setText(skuDetails.getPrice() + "/month");
                        discountText.setText(getResources().getString(R.string.new_premium_dialog_first_order_discount));
                    } else {
                        // Without an intro offer, a free-trial period switches the caption to the
                        // free-trial text and hides the old price.
                        if (!TextUtils.isEmpty(skuDetails.getFreeTrialPeriod())) {
                            price.setText(skuDetails.getPrice());
                            originalPrice.setVisibility(View.GONE);
                            discountText.setText(getResources().getString(R.string.premium_show_content_free_trial));
                        } else {
                            originalPrice.setVisibility(View.GONE);
                            price.setText(skuDetails.getPrice());
                            discountText.setText(getResources().getString(R.string.new_premium_dialog_first_order_discount));
                        }
                    }
                } else {
                    // Fixed fallback used when the monthly SkuDetails is not cached yet; the
                    // caption keeps its layout text.
                    price.setText("$2.49");
                    originalPrice.setText("$4.99/month");
                }
                break;
            case NEW_DIALOG_WITH_PACKAGE_FIRST:
                packageLayout.setVisibility(View.VISIBLE);
                price.setVisibility(View.GONE);
                originalPrice.setVisibility(View.GONE);
                discountText.setVisibility(View.GONE);
                discountTagSixMonths.setVisibility(View.GONE);
                // Monthly average shown as whole units per month followed by ".99"
                if (firstLaunchSkuDetails != null) {
                    if (!TextUtils.isEmpty(firstLaunchSkuDetails.getIntroductoryPricePeriod())) {
                        priceTwelveMonths.setText(firstLaunchSkuDetails.getIntroductoryPrice());
                        // Micros are divided to whole currency units, divided by twelve, decreased
                        // by one and given a ".99" suffix; for example 35990000 becomes 35, then
                        // 2, then 1, shown as "USD 1.99/mo". The intro amount is a String here,
                        // hence Long.parseLong.
                        averagePriceTwelveMonths.setText(firstLaunchSkuDetails.getPriceCurrencyCode() + " " + (String.valueOf(Long.parseLong(firstLaunchSkuDetails.getIntroductoryPriceAmountMicros()) / 1000000 / 12 - 1)) + ".99/mo");
                    } else {
                        // Without an intro period, the regular price and its long micros value are
                        // used instead.
                        priceTwelveMonths.setText(firstLaunchSkuDetails.getPrice());
                        averagePriceTwelveMonths.setText(firstLaunchSkuDetails.getPriceCurrencyCode() + " " + (String.valueOf(firstLaunchSkuDetails.getPriceAmountMicros() / 1000000 / 12 - 1)) + ".99/mo");
                    }
                } else {
                    averagePriceTwelveMonths.setText("$1.49/mo");
                }
                if (firstLaunchSkuDetailsSix != null) {
                    if (!TextUtils.isEmpty(firstLaunchSkuDetailsSix.getIntroductoryPricePeriod())) {
                        priceSixMonths.setText(firstLaunchSkuDetailsSix.getIntroductoryPrice());
                        // The same rule over six months: 23990000 becomes 23, then 3, then 2,
                        // shown as "2.99/mo".
                        averagePriceSixMonths.setText(firstLaunchSkuDetailsSix.getPriceCurrencyCode() + " " + (String.valueOf(Long.parseLong(firstLaunchSkuDetailsSix.getIntroductoryPriceAmountMicros()) / 1000000 / 6 - 1)) + ".99/mo");
                    } else {
                        priceSixMonths.setText(firstLaunchSkuDetailsSix.getPrice());
                        averagePriceSixMonths.setText(firstLaunchSkuDetailsSix.getPriceCurrencyCode() + " " + (String.valueOf(firstLaunchSkuDetailsSix.getPriceAmountMicros() / 1000000 / 6 - 1)) + ".99/mo");
                    }
                } else {
                    averagePriceSixMonths.setText("$1.99/mo");
                }
                if (firstLaunchSkuDetailsMonthly != null) {
                    if (!TextUtils.isEmpty(firstLaunchSkuDetailsMonthly.getIntroductoryPricePeriod())) {
                        // The monthly tile needs no division; it shows the intro or regular
                        // formatted price plus "/mo".
                        averagePriceOneMonth.setText(firstLaunchSkuDetailsMonthly.getIntroductoryPrice() + "/mo");
                    } else {
                        averagePriceOneMonth.setText(firstLaunchSkuDetailsMonthly.getPrice() + "/mo");
                    }
                } else {
                    averagePriceOneMonth.setText("$2.49/mo");
                }
                break;
            case NEW_DIALOG_WITH_PACKAGE_SECOND:
                packageLayout.setVisibility(View.VISIBLE);
                price.setVisibility(View.GONE);
                originalPrice.setVisibility(View.GONE);
                discountText.setVisibility(View.GONE);
                // This variant labels the twelve-month tile as most popular and takes the tile
                // totals from string resources, not from SkuDetails.
                discountTagTwelveMonths.setText(R.string.dialog_purchase_package_most_popular);
                discountTagSixMonths.setVisibility(View.GONE);
                discountTagOneMonth.setVisibility(View.GONE);
                priceTwelveMonths.setText(R.string.discount_twelve_months);
                priceSixMonths.setText(R.string.discount_six_months);
                if (firstLaunchSkuDetails != null) {
                    // The average is overwritten only when an intro period exists; a cached
                    // product without one keeps the layout text.
                    if (!TextUtils.isEmpty(firstLaunchSkuDetails.getIntroductoryPricePeriod())) {
                        averagePriceTwelveMonths.setText(firstLaunchSkuDetails.getPriceCurrencyCode() + " " + (String.valueOf(Long.parseLong(firstLaunchSkuDetails.getIntroductoryPriceAmountMicros()) / 1000000 / 12 - 1)) + ".99/mo");
                    }
                } else {
                    averagePriceTwelveMonths.setText("$1.49/mo");
                }
                if (firstLaunchSkuDetailsSix != null) {
                    if (!TextUtils.isEmpty(firstLaunchSkuDetailsSix.getIntroductoryPricePeriod())) {
                        // Unlike the first package variant, one is not subtracted here: 23990000
                        // gives 23 / 6 = 3, shown as "3.99/mo".
                        averagePriceSixMonths.setText(firstLaunchSkuDetailsSix.getPriceCurrencyCode() + " " + (String.valueOf(Long.parseLong(firstLaunchSkuDetailsSix.getIntroductoryPriceAmountMicros()) / 1000000 / 6)) + ".99/mo");
                    }
                } else {
                    averagePriceSixMonths.setText("$1.99/mo");
                }
                if (firstLaunchSkuDetailsMonthly != null) {
                    if (!TextUtils.isEmpty(firstLaunchSkuDetailsMonthly.getIntroductoryPricePeriod())) {
                        averagePriceOneMonth.setText(firstLaunchSkuDetailsMonthly.getIntroductoryPrice() + "/mo");
                    } else {
                        averagePriceOneMonth.setText(firstLaunchSkuDetailsMonthly.getPrice() + "/mo");
                    }
                } else {
                    averagePriceOneMonth.setText("$2.49/mo");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the unlock-sound button label: a currency symbol or code, the price in major units,
     * then the unlock string; without SkuDetails it returns the unlock string alone.
     */
    private String formatPrice(SkuDetails skuDetails) {
        if (skuDetails != null) {
            long priceAmountMicros = skuDetails.getPriceAmountMicros();
            String currencyCode = skuDetails.getPriceCurrencyCode();
            // A USD price of exactly 990000 micros returns the fixed "$0.99" text directly.
            if (TextUtils.equals("USD", currencyCode) && priceAmountMicros == 990000) {
                return "$0.99 " + getResources().getString(R.string.new_premium_dialog_unlock_this_sound);
            }

            // The major-unit amount is computed through double division; 1990000 micros gives
            // 1.99.
            BigDecimal price = new BigDecimal(1.0 * priceAmountMicros / 1000000);
            price.setScale(2, BigDecimal.ROUND_HALF_UP);
            BigDecimal originPrice = new BigDecimal(2.0 * priceAmountMicros / 1000000);
            originPrice.setScale(2, BigDecimal.ROUND_HALF_UP);
            // Only USD and HKD become symbols; every other code, such as "EUR", is prefixed as is,
            // giving "EUR1.99 …".
            if (TextUtils.equals("USD", currencyCode)) currencyCode = "$";
            else if (TextUtils.equals("HKD", currencyCode)) currencyCode = "HK$";

            // The text comes from the double value of the amount, so 2000000 micros reads "$2.0".
            return currencyCode + price.doubleValue() + " " + getResources().getString(R.string.new_premium_dialog_unlock_this_sound);
        } else {
            return getResources().getString(R.string.new_premium_dialog_unlock_this_sound);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BillingManager.getInstance().removePurchaseListener(this);
        // Dropping the reference means a late SKU result can no longer be delivered to this
        // listener through this field.
        this.skuDetailsListener = null;
    }

    @Override
    public void onClick(View v) {
        // Both purchase branches record a "purchase_premium_click" event before launching; "type"
        // tells the subscription ("premium") from the single item ("single").
        if (v == purchaseButton) {
            if (this.entrance != null && !TextUtils.isEmpty(entrance.toString())) {
                HashMap<String, String> data = new HashMap<>();
                data.put("source", entrance.toString());
                data.put("type", "premium");
                bbase.usage().record("purchase_premium_click", data);
            }
            switch (AbTestConfig.getInstance().getPremiumPurchasePackage()) {
                case NEW_DIALOG_WITH_PACKAGE_FIRST:
                case NEW_DIALOG_WITH_PACKAGE_SECOND:
                    // The tiles are checked in order; if none is selected, selectedProductId keeps
                    // its previous value.
                    if (twelveMonthsLayout.isSelected()) {
                        selectedProductId = "premium_aunnal_firstorder_discount";
                    } else if (sixMonthsLayout.isSelected()) {
                        selectedProductId = "relax_music_premium_semi_annual_";
                    } else if (oneMonthLayout.isSelected()) {
                        selectedProductId = "premium_monthly_5.99_with_firstorder_discount";
                    }
                    break;
                default:
                    break;
            }
            // Records what was launched so onPurchaseFinished's retry can tell a subscription from
            // the single item.
            pendingProductId = selectedProductId;
            BillingManager.getInstance().launchPurchase(this, selectedProductId, skuType);
        } else if (v == closeButton) {
            finish();
        } else if (v.getId() == R.id.btn_unlock_sound) {
            // The button is hidden when productId is empty, and this check also ignores a click in
            // that state.
            if (!TextUtils.isEmpty(productId)) {
                if (this.entrance != null && !TextUtils.isEmpty(entrance.toString())) {
                    HashMap<String, String> data = new HashMap<>();
                    data.put("source", entrance.toString());
                    data.put("type", "single");
                    bbase.usage().record("purchase_premium_click", data);
                }
                pendingProductId = productId;
                BillingManager.getInstance().launchPurchase(this, productId, "inapp");
            }
        } else if (v.getId() == R.id.layout_twelve_months) {
            // Each tile branch selects one tile and clears the other two, keeping exactly one plan
            // selected.
            twelveMonthsLayout.setSelected(true);
            sixMonthsLayout.setSelected(false);
            oneMonthLayout.setSelected(false);
        } else if (v.getId() == R.id.layout_six_months) {
            twelveMonthsLayout.setSelected(false);
            sixMonthsLayout.setSelected(true);
            oneMonthLayout.setSelected(false);
        } else if (v.getId() == R.id.layout_one_month) {
            twelveMonthsLayout.setSelected(false);
            sixMonthsLayout.setSelected(false);
            oneMonthLayout.setSelected(true);
        }
    }

    @Override
    public void onPurchasesUpdated(String message, List<PurchaseBean> purchases) {
        // Looks up the currently selected subscription and the fixed "premium_account" id; finding
        // either one grants VIP.
        PurchaseBean premium_account = PurchaseUtils.findPurchase(selectedProductId, purchases);
        PurchaseBean new_relax_music_premium = PurchaseUtils.findPurchase("premium_account", purchases);
        if (purchases != null) {
            PurchaseStore.getInstance().recordPurchases(purchases);
            if (premium_account != null || new_relax_music_premium != null) {
                VipStatus.setVip(true);
                // The sku is added with skuType "subs" for whichever of the two purchases matched.
                BillingState.getInstance().addSku(selectedProductId, skuType);
                HashMap<String, String> data = new HashMap<>();
                // The order id comes from the selected-subscription match when it exists,
                // otherwise from the "premium_account" match.
                data.put("order_id", premium_account != null ? premium_account.getOrderId() : new_relax_music_premium.getOrderId());
                if (this.entrance != null && !TextUtils.isEmpty(entrance.toString())) {
                    data.put("source", entrance.toString());
                }
                bbase.usage().record("purchase_premium_result_success", data);

                HashMap<String, String> d = new HashMap<>();
                if (this.entrance != null && !TextUtils.isEmpty(entrance.toString())) {
                    d.put("source", entrance.toString());
                }
                bbase.usage().record("purchase_premium_flow_success", d);
                EventBus.getDefault().post(new TitledItem());
            } else {
                // A list with neither product clears VIP status, and the same event still goes out
                // so listeners refresh.
                VipStatus.setVip(false);
                EventBus.getDefault().post(new TitledItem());
            }

            finish();
        }
    }

    @Override
    public void onPurchaseFinished(int resultCode, String productId, boolean success) {
        if (resultCode == 1) {
            switch (AbTestConfig.getInstance().getPurchaseRetainDialog()) {
                case FIRST_TEXT:
                case SECOND_TEXT:
                    if (noticeDialog == null) {
                        noticeDialog = new PurchaseFailedDialog(this);
                        noticeDialog.setListener(new PurchaseFailedDialog.PurchaseFailedListener() {
                            @Override
                            public void onPayLater() {
                                PremiumPurchaseActivity.this.finish();
                            }

                            @Override
                            public void onConfirm() {
                                // Relaunches the subscription as "subs" when the pending id is the
                                // selected one; otherwise relaunches the pending single product as
                                // "inapp".
                                if (!TextUtils.isEmpty(pendingProductId) && !TextUtils.isEmpty(selectedProductId)
                                        && TextUtils.equals(pendingProductId, selectedProductId)) {
                                    BillingManager.getInstance().launchPurchase(PremiumPurchaseActivity.this, selectedProductId, skuType);
                                } else if (!TextUtils.isEmpty(pendingProductId))
                                    BillingManager.getInstance().launchPurchase(PremiumPurchaseActivity.this, pendingProductId, "inapp");
                            }
                        });
                    }
                    // The dialog is not shown once the activity is finishing, and not shown twice.
                    if (!isFinishing() && noticeDialog != null && !noticeDialog.isShowing())
                        noticeDialog.show();
                    break;
                default:
                    break;
            }
        }
        // Finishes for the single "inapp" product never match here, so they produce neither these
        // events nor the toast.
        if (TextUtils.equals(productId, selectedProductId)) {
            String cause = PurchaseUtils.getResponseMessage(resultCode);
            if (success) {
                if (this.entrance != null && !TextUtils.isEmpty(entrance.toString())) {
                    HashMap<String, String> d = new HashMap<>();
                    d.put("source", this.entrance.toString());
                    bbase.usage().record("purchase_premium_flow_success", d);
                }
            } else {
                HashMap<String, String> d = new HashMap<>();
                d.put("cause", cause);
                bbase.usage().record("purchase_premium_flow_failure", d);
            }
            reportFailure(cause);
            if (!success) {
                Toast.makeText(this, getText(R.string.init_billing_failed), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Records "purchase_premium_result_failure" with the cause text from
     * PurchaseUtils.getResponseMessage.
     */
    private void reportFailure(String cause) {
        HashMap<String, String> data = new HashMap<>();
        data.put("cause", cause);
        bbase.usage().record("purchase_premium_result_failure", data);
    }
}
