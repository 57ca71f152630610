/*
 * Bottom dialog hosted by an activity that offers a premium subscription and, for some entrances,
 * a single-sound in-app unlock. onCreate reads the product id and entrance from the intent,
 * queries that product's details, builds and shows the dialog (dismissing it finishes the
 * activity), and then updatePremiumSku picks the subscription SKU from the A/B price variant and
 * fills the price views from cached details. The SKU reply callback refreshes the unlock button's
 * price text through formatPrice. The purchase callbacks accept premiumSku or "premium_account",
 * set VIP status, log events and close the screen.
 */
package com.galmenia.sleep.soft.music.sounds.activity;

import org.greenrobot.eventbus.EventBus;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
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
import com.galmenia.sleep.soft.music.sounds.utils.ScreenUtils;
import com.galmenia.sleep.soft.music.sounds.utils.StringUtils;
import com.galmenia.sleep.soft.music.sounds.utils.VipStatus;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewPremiumPurchaseActivity extends BBaseActivity implements View.OnClickListener, PurchaseListener {

    /**
     * Both are created in initDialog. Subclasses can change the dialog's layout through
     * getDialogLayoutId.
     */
    protected Dialog dialog;
    protected View dialogView;

    /**
     * These stay null until initDialog finds them, which is why updatePremiumSku and the SKU
     * callback check them first.
     */
    TextView unlockSoundButton;
    TextView priceView;
    TextView originalPriceView;
    TextView discountView;

    /**
     * Replaced in onCreate by the intent extra, which may be null. The TextUtils.isEmpty checks in
     * initDialog and onClick treat null as empty.
     */
    private String productId = "";
    private SMPremiumPurchaseActivity.EntranceEnum entrance = SMPremiumPurchaseActivity.EntranceEnum.DEFAULT;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_new_premium_activity);
        BillingManager.getInstance().addPurchaseListener(this);

        Intent intent = getIntent();
        productId = intent.getStringExtra("/K_PRODUCT_ID");
        if (!StringUtils.isEmpty(productId)) {
            // The single sound is queried as an in-app product, and only when a product id was
            // passed.
            BillingManager.getInstance().querySkuDetails("inapp", productId, skuDetailsListener);
        }
        entrance = (SMPremiumPurchaseActivity.EntranceEnum) intent.getSerializableExtra("/K_WHICH_ENTRANCE");
        if (entrance != null && !TextUtils.isEmpty(entrance.toString())) {
            Map<String, String> map = new HashMap<>();
            map.put("source", entrance.toString());
            bbase.usage().record("purchase_premium_popup", map);
        }

        // initDialog reads productId and entrance to decide whether the unlock button shows, so it
        // must run after both are read.
        initDialog();
        if (dialog != null) {
            if (!dialog.isShowing()) {
                dialog.show();
            }
            // Closing the dialog with the close button, a touch outside it or the back key
            // dismisses it, and that finishes the activity.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    NewPremiumPurchaseActivity.this.finish();
                }
            });
        }

        // This runs after initDialog so the price views it writes to already exist.
        updatePremiumSku();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 取消动画
        overridePendingTransition(0, 0);
    }

    private void updatePremiumSku() {
        // Each A/B price variant maps to one subscription SKU. Any other value keeps the previous
        // premiumSku.
        switch (AbTestConfig.getInstance().getPremiumPrice()) {
            case DEFAULT:
                premiumSku = "premium_with_first_order_discount";
                break;
            case PREMIUM_WITH_FREE_TRIAL:
                premiumSku = "premium_monthly_1.99_with_freetrial";
                break;
            case PREMIUM_FOUR_DOLLAR_WITH_DISCOUNT:
                premiumSku = "premium_monthly_3.99_with_firstorder_discount";
                break;
            case PREMIUM_SIX_DOLLAR_WITH_DISCOUNT:
                premiumSku = "premium_monthly_5.99_with_firstorder_discount";
                break;
        }

        // This activity never queries premiumSku itself, so without a cached entry the fallback
        // prices below are shown.
        SkuDetails premiumSkuDetail = BillingState.getInstance().getSkuDetail(premiumSku);

        if (priceView != null && originalPriceView != null && discountView != null) {

            if (premiumSkuDetail != null) {
                // The first non-empty field wins. An introductory period shows two prices with the
                // original struck through. A free trial shows one price with the free-trial text.
                // Otherwise one price shows with the first-order text.
                if (!TextUtils.isEmpty(premiumSkuDetail.getIntroductoryPricePeriod())) {
                    priceView.setText(premiumSkuDetail.getIntroductoryPrice());
                    originalPriceView.setText(premiumSkuDetail.getPrice());
                    discountView.setText(getResources().getString(R.string.new_premium_dialog_first_order_discount));
                } else if (!TextUtils.isEmpty(premiumSkuDetail.getFreeTrialPeriod())) {
                    originalPriceView.setVisibility(View.GONE);
                    priceView.setText(premiumSkuDetail.getPrice());
                    discountView.setText(getResources().getString(R.string.premium_show_content_free_trial));
                } else {
                    originalPriceView.setVisibility(View.GONE);
                    priceView.setText(premiumSkuDetail.getPrice());
                    discountView.setText(getResources().getString(R.string.new_premium_dialog_first_order_discount));
                }
            } else {
                // With no cached details, fixed literal prices are shown and the discount view
                // keeps its layout text.
                priceView.setText("$0.99");
                originalPriceView.setText("$1.99");
            }
        }
    }

    /**
     * Turns a detail's micro-units into a label. A null detail gives "". USD 990000 micros returns
     * "$0.99" directly. Other amounts are divided by 1,000,000 and printed as a double: USD
     * 3000000 gives "$3.0", and EUR 2490000 gives "EUR2.49".
     */
    private String formatPrice(SkuDetails skuDetail) {
        if (skuDetail != null) {
            long microsPrice = skuDetail.getPriceAmountMicros();
            String currencyCode = skuDetail.getPriceCurrencyCode();
            if (TextUtils.equals("USD", currencyCode) && microsPrice == 990000) {
                return "$0.99";
            }
            // other currencies are shown with their code
            String currencySymbol = currencyCode;
            BigDecimal priceBigDecimal = new BigDecimal(1d * microsPrice / 1000000);
            priceBigDecimal.setScale(2, 4);
            BigDecimal priceOriginBigDecimal = new BigDecimal(2d * microsPrice / 1000000);
            priceOriginBigDecimal.setScale(2, 4);
            // Only USD and HKD are mapped to symbols, giving "$" and "HK$".
            if (TextUtils.equals("USD", currencyCode)) {
                currencySymbol = "$";
            } else if (TextUtils.equals("HKD", currencyCode)) {
                currencySymbol = "HK$";
            }
            return currencySymbol + priceBigDecimal.doubleValue();
        }
        return "";
    }

    /**
     * Caches the single detail from the productId query. It then rebuilds the unlock button's text
     * from that cache, for example "$0.99 " followed by the unlock string.
     */
    private PurchasesCallback skuDetailsListener = new PurchasesCallback() {
        @Override
        public void onPurchasesResult(int resultCode, List<SkuDetails> skuDetails) {
            if (resultCode == 0 && skuDetails != null && !skuDetails.isEmpty()) {
                BillingState.getInstance().updateSkuDetail(skuDetails.get(0));
                if (unlockSoundButton != null) {
                    unlockSoundButton.setText(formatPrice(BillingState.getInstance().getSkuDetail(productId)) + " " + getResources().getString(R.string.new_premium_dialog_unlock_this_sound));
                }
            }
        }
    };

    private final String subsType = "subs";
    /**
     * updatePremiumSku replaces this in onCreate. It is the SKU launched by the premium button and
     * matched in both purchase callbacks.
     */
    private String premiumSku = "premium_with_first_order_discount";


    @Override
    public void onPurchasesUpdated(String purchaseToken, List<PurchaseBean> purchaseList) {
        // VIP is granted if the list holds either premiumSku or "premium_account". addSku records
        // premiumSku even when only the account purchase matched.
        PurchaseBean premium = PurchaseUtils.findPurchase(this.premiumSku, purchaseList);
        PurchaseBean account = PurchaseUtils.findPurchase("premium_account", purchaseList);
        if (purchaseList != null) {
            PurchaseStore.getInstance().recordPurchases(purchaseList);

            if (premium == null && account == null) {
                VipStatus.setVip(false);
                EventBus.getDefault().post(new TitledItem());
            } else {
                VipStatus.setVip(true);
                BillingState.getInstance().addSku(this.premiumSku, subsType);

                Map<String, String> map = new HashMap<>();
                // At least one of the two purchases is non-null in this branch. The order id of
                // premiumSku is preferred.
                map.put("order_id", premium != null ? premium.getOrderId() : account.getOrderId());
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
        // Only premiumSku results are handled, so a single-sound purchase gets no logging or toast
        // here.
        if (TextUtils.equals(skuId, this.premiumSku)) {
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
                Toast.makeText(this, getText(R.string.init_billing_failed), Toast.LENGTH_LONG).show();
            }
        }
    }

    private void reportPurchaseFailure(String cause) {
        Map<String, String> map = new HashMap<>();
        map.put("cause", cause);
        bbase.usage().record("purchase_premium_result_failure", map);
    }

    protected void initDialog() {
        // setContentView must come before setupDialogWindow, because attaching the view gives it
        // the layout params that setupDialogWindow reads.
        dialog = new Dialog(this, R.style.BottomDialog);
        dialogView = LayoutInflater.from(this).inflate(getDialogLayoutId(), null, false);
        dialog.setContentView(dialogView);
        if (dialog == null || dialogView == null) {
            return;
        }
        setupDialogWindow(dialog, dialogView);
        ImageView closeButton = (ImageView) dialogView.findViewById(R.id.btn_pack_up);
        TextView premiumButton = (TextView) dialogView.findViewById(2131296383);

        originalPriceView = (TextView) dialogView.findViewById(2131296944);
        // The strike-through marks the pre-discount price.
        originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        priceView = (TextView) dialogView.findViewById(2131296505);
        unlockSoundButton = (TextView) dialogView.findViewById(R.id.btn_unlock_sound);
        discountView = (TextView) dialogView.findViewById(2131296941);
        // single-sound unlock is only offered for music entrances
        if (TextUtils.isEmpty(productId) || (entrance != null && !TextUtils.isEmpty(entrance.toString()) && entrance != SMPremiumPurchaseActivity.EntranceEnum.MUSIC)) {
            unlockSoundButton.setVisibility(View.GONE);
        }

        unlockSoundButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        unlockSoundButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        premiumButton.setOnClickListener(this);
    }

    /**
     * The dialog spans the full display width and 7/8 of the screen height, so a 1920-pixel screen
     * gives 1680 pixels. It is anchored at the bottom with no dimming behind it, and a touch
     * outside cancels it.
     */
    protected void setupDialogWindow(Dialog dialog, View contentView) {
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        params.width = getResources().getDisplayMetrics().widthPixels;
        params.height = ScreenUtils.getScreenHeight((Context) this)
                * 7 / 8;
        contentView.setLayoutParams(params);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
    }

    @Override
    public void onClick(View v) {
        // The first case uses the same literal id as the premium button found in initDialog.
        switch (v.getId()) {
            case 2131296383:

                if (entrance != null && !TextUtils.isEmpty(entrance.toString())) {
                    Map<String, String> map = new HashMap<>();
                    map.put("source", entrance.toString());
                    map.put("type", "premium");
                    bbase.usage().record("purchase_premium_click", map);
                }

                // The premium button always launches premiumSku as a subscription, whatever
                // productId holds.
                BillingManager.getInstance().launchPurchase(this, premiumSku, subsType);

                break;
            case R.id.btn_unlock_sound:
                if (!TextUtils.isEmpty(productId)) {
                    if (entrance != null && !TextUtils.isEmpty(entrance.toString())) {
                        Map<String, String> map = new HashMap<>();
                        map.put("source", entrance.toString());
                        map.put("type", "single");
                        bbase.usage().record("purchase_premium_click", map);
                    }
                    // The single sound is bought as an in-app product and only when a product id
                    // exists.
                    BillingManager.getInstance().launchPurchase(this, productId, "inapp");
                }
                break;
            case R.id.btn_pack_up:
                if (dialog != null && dialog.isShowing()) {
                    // Dismissing the dialog triggers the dismiss listener set in onCreate, which
                    // finishes the activity.
                    dialog.dismiss();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BillingManager.getInstance().removePurchaseListener(this);
    }

    /**
     * A subclass can override this to use another layout. That layout must contain every id that
     * initDialog looks up.
     */
    protected int getDialogLayoutId () {
        return R.layout.dialog_new_premium;
    }
}
