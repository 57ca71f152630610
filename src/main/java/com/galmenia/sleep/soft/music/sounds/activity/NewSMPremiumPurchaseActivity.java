/*
 * Shows a premium purchase popup that offers a subscription and, for music entrances, also a
 * single in-app unlock or a rewarded-video unlock. onCreate reads the product and entrance extras,
 * starts a SkuDetails query for the single product, builds the views and registers as a purchase
 * listener. setupPriceLabels picks the subscription SKU from the A/B price variant and fills the
 * price texts from cached SkuDetails. Each purchase click records its SKU in pendingSku so the
 * retry dialog can relaunch the same kind of purchase, and purchase updates set VIP status, log
 * events, post a TitledItem event and close the screen. The video path shares adState,
 * waitingForAd and a Handler timeout between startWatchVideo, onState and cancelWatchVideo.
 */
package com.galmenia.sleep.soft.music.sounds.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.SkuDetails;
import com.daltedex.billing.BillingManager;
import com.daltedex.billing.callback.PurchasesCallback;
import com.daltedex.billing.bean.PurchaseBean;
import com.daltedex.billing.core.PurchaseUtils;
import com.daltedex.billing.core.listener.PurchaseListener;
import com.daltedex.business.base.AccountConfig;
import com.daltedex.business.base.BBaseActivity;
import com.daltedex.business.bbase;
import com.galmenia.sleep.soft.music.sounds.R;
import com.galmenia.sleep.soft.music.sounds.abt.AbTestConfig;
import com.galmenia.sleep.soft.music.sounds.bean.MusicsBean;
import com.galmenia.sleep.soft.music.sounds.manager.SharedPrefs;
import com.galmenia.sleep.soft.music.sounds.manager.admanager.VideoAdManager;
import com.galmenia.sleep.soft.music.sounds.manager.billing.BillingState;
import com.galmenia.sleep.soft.music.sounds.manager.billing.PurchaseStore;
import com.galmenia.sleep.soft.music.sounds.models.TitledItem;
import com.galmenia.sleep.soft.music.sounds.ui.dialogs.PurchaseFailedDialog;
import com.galmenia.sleep.soft.music.sounds.utils.Navigator;
import com.galmenia.sleep.soft.music.sounds.utils.SettingsStore;
import com.galmenia.sleep.soft.music.sounds.utils.StringUtils;
import com.galmenia.sleep.soft.music.sounds.utils.VipStatus;
import com.galmenia.sleep.soft.music.sounds.utils.constants.AppConstants;

import org.greenrobot.eventbus.EventBus;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewSMPremiumPurchaseActivity extends BBaseActivity
        implements View.OnClickListener, PurchaseListener, VideoAdManager.Listener {
    private final String subscriptionType = "subs";
    public static final int PURCHASE_REQUEST_CODE = 100;
    /**
     * Single in-app product from EXTRA_PRODUCT_ID; it becomes null when the extra is absent, which
     * TextUtils.isEmpty treats as empty, and an empty value hides the unlock and video buttons and
     * blocks the single purchase.
     */
    private String productId = "";
    /**
     * SKU of the last launched purchase, either subscriptionSku or productId; the retry dialog's
     * onConfirm compares it with subscriptionSku to choose between a "subs" and an "inapp" launch.
     */
    private String pendingSku = "";
    public static final String EXTRA_PRODUCT_ID = "/K_PRODUCT_ID";
    public static final String EXTRA_WHICH_ENTRANCE = "/K_WHICH_ENTRANCE";
    public static final String EXTRA_WHICH_MUSIC_ENTRANCE = "/K_WHICH_MUSIC_ENTRANCE";
    /**
     * Subscription offered by purchaseButton; setupPriceLabels may replace this default from the
     * A/B price variant, and both purchase callbacks match results against whatever value it holds
     * then.
     */
    private String subscriptionSku = "premium_with_first_order_discount";

    private TextView priceLabel;
    private TextView originalPrice;
    private ImageView closeButton;
    private TextView purchaseButton;

    private TextView discountLabel;
    private TextView unlockSoundButton;
    private ProgressBar watchAdProgress;
    private TextView watchAdText;
    /**
     * The casts in onCreate overwrite these defaults, so entrance becomes null when its extra is
     * missing; every use of entrance checks for null or compares with ==.
     */
    private SMPremiumPurchaseActivity.EntranceEnum entrance = SMPremiumPurchaseActivity.EntranceEnum.DEFAULT;
    private SMPremiumPurchaseActivity.MusicEntranceEnum musicEntrance =
            SMPremiumPurchaseActivity.MusicEntranceEnum.MUSIC;
    /**
     * Both come from intent extras and are only handed on to Navigator.openVideoAds or read for
     * the music id and type.
     */
    private MusicsBean music;
    private ArrayList<MusicsBean> musicList;

    private LinearLayout watchVideoButton;

    private VideoAdManager rewardedVideoAdManager;
    // 0 means the rewarded video is ready
    private int adState = 2;
    /**
     * Set when the video button is tapped before an ad is ready, so onState can show the ad as
     * soon as state 0 arrives.
     */
    private boolean waitingForAd = false;
    /**
     * Created on the first failure with response code 1 under a retain-dialog variant, then reused
     * for later failures.
     */
    private PurchaseFailedDialog retryDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_sm_premium_purchase_dialog);

        Intent intent = getIntent();
        // The query result arrives later through billingListener, which rewrites the unlock button
        // text; with no product id no query is made and the button keeps its layout text.
        productId = intent.getStringExtra(EXTRA_PRODUCT_ID);
        if (!StringUtils.isEmpty(productId)) {
            BillingManager.getInstance().querySkuDetails("inapp", productId, billingListener);
        }

        entrance = (SMPremiumPurchaseActivity.EntranceEnum) intent.getSerializableExtra(EXTRA_WHICH_ENTRANCE);
        musicEntrance = (SMPremiumPurchaseActivity.MusicEntranceEnum) intent
                .getSerializableExtra(EXTRA_WHICH_MUSIC_ENTRANCE);
        music = (MusicsBean) getIntent().getSerializableExtra("extra_music_bean");
        musicList = (ArrayList<MusicsBean>) getIntent().getSerializableExtra("extra_music_list");
        // The popup-shown event is logged only when an entrance was passed; the same guard is used
        // for every event that carries a source.
        if (entrance != null && !TextUtils.isEmpty(entrance.toString())) {
            Map<String, Object> params = new HashMap<>();
            params.put("source", entrance.toString());
            bbase.usage().record("purchase_premium_popup", params);
        }

        AppConstants.premiumPopupFlag = false;

        // initViews must run before setupPriceLabels, which writes into priceLabel, originalPrice
        // and discountLabel found there.
        initViews();
        setupPriceLabels();

        // Removed again in onDestroy; purchase results come back through onPurchasesUpdated and
        // onPurchaseFinished.
        BillingManager.getInstance().addPurchaseListener(this);
    }

    private void initViews() {
        closeButton = findViewById(R.id.premium_close);
        closeButton.setOnClickListener(this);

        purchaseButton = findViewById(R.id.purchaseButton);
        purchaseButton.setOnClickListener(this);

        originalPrice = findViewById(R.id.originalPrice);
        priceLabel = findViewById(R.id.priceLabel);
        // Strikes through the full price so it reads as the pre-discount amount beside priceLabel.
        originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        unlockSoundButton = findViewById(R.id.btn_unlock_sound);
        discountLabel = findViewById(R.id.discountLabel);
        watchVideoButton = findViewById(R.id.btn_watch_video);
        watchAdText = findViewById(R.id.dialog_watch_ad_text);
        watchAdProgress = findViewById(R.id.dialog_watch_ad_loading);
        // Both single-unlock options are hidden when there is no product id, or when the entrance
        // is known and is not MUSIC; a null entrance with a product id keeps them visible.
        if (TextUtils.isEmpty(productId)
                || (entrance != null && !TextUtils.isEmpty(entrance.toString())
                && entrance != SMPremiumPurchaseActivity.EntranceEnum.MUSIC)) {
            unlockSoundButton.setVisibility(View.GONE);
            watchVideoButton.setVisibility(View.GONE);
        }
        unlockSoundButton.setOnClickListener(this);
        unlockSoundButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        watchVideoButton.setOnClickListener(this);

        // Video unlock needs the A/B flag, a popup count above 1, a product id and the MUSIC
        // entrance; onClick raises the count on each close from such a popup, so starting from 0,
        // two closes bring it to 2 and the third popup offers the video.
        if (AbTestConfig.getInstance().isWatchVideoUnlockEnabled()) {
            if (SettingsStore.getPremiumPopupCount() > 1
                    && !TextUtils.isEmpty(productId) && entrance == SMPremiumPurchaseActivity.EntranceEnum.MUSIC) {
                // The ad unit id is taken from index 8 of the account config's other materials.
                rewardedVideoAdManager = new VideoAdManager(this, this,
                        ((AccountConfig.MaterialBean) bbase.getAccountConfig().getMaterial().getOthers().get(8))
                                .getDavinciId());
                // Loading starts at once so the ad may already be ready (adState 0) when the
                // button is tapped.
                rewardedVideoAdManager.loadAd();
                // This hides unlockSoundButton, so the video option replaces the single purchase
                // rather than sitting beside it.
                showWatchVideoButton();
                Map<String, Object> params = new HashMap<>();
                params.put("source", "premium_popup");
                bbase.usage().record("watch_video_to_unlock_entry", params);
            }
        }

        // mix 8 notice
        if (entrance != null && SMPremiumPurchaseActivity.EntranceEnum.MIXCHOOSE.equals(entrance)) {
            findViewById(R.id.base_notice_layout).setVisibility(View.GONE);
            findViewById(R.id.sound_mix_8_sounds_layout).setVisibility(View.VISIBLE);

            TextView mix8SoundsView = findViewById(R.id.sound_mix_special_notice);
            String preStr = getString(R.string.premium_dialog_new_mix_notice_premium_one);
            int preStrLen = preStr.length();
            String rearStr = getString(R.string.premium_dialog_new_mix_notice_premium_two);
            int rearStrLen = rearStr.length();

            // The two strings are joined and the span covers only the second part; for example,
            // with lengths 10 and 6 it colors characters 10 through 15 white.
            Spannable mySpannable = new SpannableString(preStr + rearStr);
            ForegroundColorSpan fcsRed = new ForegroundColorSpan(Color.WHITE);
            mySpannable.setSpan(fcsRed, preStrLen, preStrLen + rearStrLen, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            mix8SoundsView.setText(mySpannable);
        } else {
            findViewById(R.id.base_notice_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.sound_mix_8_sounds_layout).setVisibility(View.GONE);

            if (AbTestConfig.getInstance().isSoundMixShown()) {
                findViewById(R.id.layout_all_feature_mix).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.layout_all_feature_mix).setVisibility(View.GONE);
            }
        }
    }

    private void setupPriceLabels() {
        // The A/B price variant picks the subscription SKU; a variant with no case keeps the
        // current subscriptionSku.
        switch (AbTestConfig.getInstance().getPremiumPrice()) {
            case DEFAULT:
                subscriptionSku = "premium_with_first_order_discount";
                break;
            case PREMIUM_WITH_FREE_TRIAL:
                subscriptionSku = "premium_monthly_1.99_with_freetrial";
                break;
            case PREMIUM_FOUR_DOLLAR_WITH_DISCOUNT:
                subscriptionSku = "premium_monthly_3.99_with_firstorder_discount";
                break;
            case PREMIUM_SIX_DOLLAR_WITH_DISCOUNT:
                subscriptionSku = "premium_monthly_5.99_with_firstorder_discount";
                break;
            default:
                break;
        }
        // Only SkuDetails already cached in BillingState are read and no query is made here, so
        // when nothing is cached the fixed fallback prices below are shown.
        SkuDetails skuDetail = BillingState.getInstance().getSkuDetail(subscriptionSku);
        String intro_price = null;
        String discount_price;
        if (skuDetail != null) {
            discount_price = skuDetail.getIntroductoryPricePeriod();
            intro_price = skuDetail.getFreeTrialPeriod();
            // discount_price holds the introductory period and intro_price the free-trial period;
            // an introductory offer shows its price with the regular price struck through, a free
            // trial shows the regular price with the trial text, and with neither the first-order
            // discount text is still shown.
            if (!TextUtils.isEmpty(discount_price)) {
                priceLabel.setText(getResources().getString(R.string.new_premium_dialog_only) + " " + skuDetail.getIntroductoryPrice());
                originalPrice.setText(skuDetail.getPrice());
                discountLabel.setText(getResources().getString(R.string.new_premium_dialog_first_order_discount));
            } else if (!TextUtils.isEmpty(intro_price)) {
                priceLabel.setText(getResources().getString(R.string.new_premium_dialog_only) + " " + skuDetail.getPrice());
                originalPrice.setVisibility(View.GONE);
                discountLabel.setText(getResources().getString(R.string.premium_show_content_free_trial));
            } else {
                originalPrice.setVisibility(View.GONE);
                priceLabel.setText(getResources().getString(R.string.new_premium_dialog_only) + " " + skuDetail.getPrice());
                discountLabel.setText(getResources().getString(R.string.new_premium_dialog_first_order_discount));
            }

        } else {
            // Fixed fallback texts; discountLabel keeps whatever the layout set.
            priceLabel.setText(getResources().getString(R.string.new_premium_dialog_only) + " $" + (2.49));
            originalPrice.setText("$" + (4.99));
        }
    }

    /**
     * Builds the unlock button text from the price in micros, where 1,000,000 micros is one
     * currency unit. A USD price of exactly 990000 returns "$0.99 " plus the unlock string.
     * Otherwise the amount is printed as a double, so 1490000 micros in HKD gives "HK$1.49 " and
     * 2000000 in USD gives "$2.0 "; other currency codes are printed as the code itself, as in
     * "EUR1.49". A null SkuDetails returns only the unlock string.
     */
    private String formatPrice(SkuDetails skuDetail) {
        if (skuDetail != null) {
            long priceMicros = skuDetail.getPriceAmountMicros();
            String currency = skuDetail.getPriceCurrencyCode();
            if (TextUtils.equals("USD", currency) && priceMicros == 990000) {
                return "$0.99 "
                        + getResources().getString(R.string.new_premium_dialog_unlock_this_sound);
            }
            double price = priceMicros / 1000000.0d;
            BigDecimal priceBigDecimal = new BigDecimal(price);
            priceBigDecimal.setScale(2, RoundingMode.HALF_UP);
            double originPrice = priceMicros * 2d / 1000000.0d;

            BigDecimal originPriceBigDecimal = new BigDecimal(originPrice);
            originPriceBigDecimal.setScale(2, RoundingMode.HALF_UP);

            if (TextUtils.equals("USD", currency)) {
                currency = "$";
            } else if (TextUtils.equals("HKD", currency)) {
                currency = "HK$";
            }

            return "" + currency + priceBigDecimal.doubleValue() + " "
                    + getResources().getString(R.string.new_premium_dialog_unlock_this_sound);
        }
        return getResources().getString(R.string.new_premium_dialog_unlock_this_sound);
    }

    /**
     * Receives the single-product query started in onCreate; only response code 0 with a non-empty
     * list updates anything, otherwise the button keeps its layout text.
     */
    private PurchasesCallback billingListener = new PurchasesCallback() {
        @Override
        public void onPurchasesResult(int responseCode, List<SkuDetails> skuDetailsList) {
            if (responseCode == 0 && skuDetailsList != null && !skuDetailsList
                    .isEmpty()) {
                SkuDetails skuDetail = skuDetailsList.get(0);
                // The first result is cached and then read back by productId, so the new label
                // depends on that cache holding an entry for productId.
                BillingState.getInstance().updateSkuDetail(skuDetail);
                if (unlockSoundButton != null) {
                    unlockSoundButton
                            .setText(NewSMPremiumPurchaseActivity.this
                                    .formatPrice(BillingState.getInstance().getSkuDetail((productId))));
                }
            }
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        BillingManager.getInstance().removePurchaseListener(this);
        billingListener = null;
        if (rewardedVideoAdManager != null) {
            rewardedVideoAdManager.release();
        }
        // Removes any pending timeoutRunnable so its toast cannot appear after the activity is
        // destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == purchaseButton) {
            if (entrance != null && !TextUtils.isEmpty(entrance.toString())) {
                Map<String, Object> params = new HashMap<>();
                params.put("source", entrance.toString());
                params.put("type", "premium");
                bbase.usage().record("purchase_premium_click", params);
            }
            // pendingSku remembers the launched SKU so the retry dialog can relaunch the same
            // purchase.
            pendingSku = subscriptionSku;
            BillingManager.getInstance().launchPurchase(this, subscriptionSku, "subs");
        } else if (view == closeButton) {
            // Each close from a music popup with the video flag raises the popup count; while the
            // count is below 3 and the bean's type is "music", the video-ads screen opens with 0
            // as its fourth argument, where onReward passes 1, and the popup closes in every case.
            if (AbTestConfig.getInstance().isWatchVideoUnlockEnabled()) {
                if (!TextUtils.isEmpty(productId) && entrance == SMPremiumPurchaseActivity.EntranceEnum.MUSIC) {
                    SettingsStore.increasePremiumPopupCount();
                    if (SettingsStore.getPremiumPopupCount() < 3) {
                        if (music != null && TextUtils.equals(music.getType(), "music")) {
                            Navigator.openVideoAds(this, music, musicList, 0, musicEntrance);
                        }
                    }
                }
            }
            finish();
        } else if (view.getId() == R.id.btn_unlock_sound) {
            if (!TextUtils.isEmpty(productId)) {
                if (entrance != null && !TextUtils.isEmpty(entrance.toString())) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("source", entrance.toString());
                    params.put("type", "single");
                    bbase.usage().record("purchase_premium_click", params);
                }
                // The single product is bought as "inapp", unlike the "subs" launch for the
                // subscription.
                pendingSku = productId;
                BillingManager.getInstance().launchPurchase(this, productId, "inapp");
            }
        } else if (view.getId() == R.id.btn_watch_video) {
            Map<String, Object> params = new HashMap<>();
            params.put("source", "premium_popup");
            bbase.usage().record("watch_video_to_unlock_ck", params);
            startWatchVideo();
        }
    }

    @Override
    public void onPurchasesUpdated(String s, List<PurchaseBean> list) {
        PurchaseBean subscriptionPurchase = PurchaseUtils
                .findPurchase(subscriptionSku, list);
        PurchaseBean purchase = PurchaseUtils.findPurchase("premium_account", list);
        if (list != null) {
            PurchaseStore.getInstance().recordPurchases(list);
            if (subscriptionPurchase == null && purchase == null) {
                VipStatus.setVip(false);
                EventBus.getDefault().post(new TitledItem());
            } else {
                VipStatus.setVip(true);
                BillingState.getInstance().addSku(subscriptionSku, "subs");
                Map<String, Object> params = new HashMap<>();
                params.put("order_id", (subscriptionPurchase != null ?
                        subscriptionPurchase.getOrderId() : purchase.getOrderId()));
                if (entrance != null && !TextUtils.isEmpty(entrance.toString())) {
                    params.put("source", entrance.toString());
                }
                bbase.usage().record("purchase_premium_result_success", params);
                Map<String, Object> params2 = new HashMap<>();
                if (entrance != null && !TextUtils.isEmpty(entrance.toString())) {
                    params2.put("source", entrance.toString());
                }
                bbase.usage().record("purchase_premium_flow_success", params2);
                EventBus.getDefault().post(new TitledItem());
            }
            finish();
        }
    }

    @Override
    public void onPurchaseFinished(int billingResponseCode, String skuId, boolean success) {
        // Response code 1 shows the retry dialog only for the FIRST_TEXT and SECOND_TEXT variants;
        // other variants skip it.
        if (billingResponseCode == 1) {
            switch (AbTestConfig.getInstance().getPurchaseRetainDialog()) {
                case FIRST_TEXT:
                case SECOND_TEXT:
                    if (retryDialog == null) {
                        retryDialog = new PurchaseFailedDialog(this);
                        retryDialog.setListener(new PurchaseFailedDialog.PurchaseFailedListener() {
                            @Override
                            public void onPayLater() {
                                NewSMPremiumPurchaseActivity.this.finish();
                            }

                            @Override
                            public void onConfirm() {
                                if (!TextUtils.isEmpty(pendingSku)
                                        && !TextUtils.isEmpty(subscriptionSku)
                                        && TextUtils.equals(pendingSku, subscriptionSku)) {
                                    BillingManager.getInstance().launchPurchase(NewSMPremiumPurchaseActivity.this,
                                            subscriptionSku, "subs");
                                } else if (!TextUtils.isEmpty(pendingSku)) {
                                    BillingManager.getInstance().launchPurchase(NewSMPremiumPurchaseActivity.this,
                                            pendingSku, "inapp");
                                }
                            }
                        });
                    }
                    // The isFinishing check keeps the dialog off a closing activity, and isShowing
                    // stops a second failure from showing it again.
                    if (!isFinishing() && retryDialog != null && !retryDialog.isShowing()) {
                        retryDialog.show();
                    }
                    break;
                default:
                    break;
            }
        }
        // Results for SKUs other than the current subscription are not logged here, and the
        // failure toast appears only for a failed subscription attempt.
        if (TextUtils.equals(skuId, subscriptionSku)) {
            String cause = PurchaseUtils.getResponseMessage(billingResponseCode);
            if (success) {
                if (entrance != null && !TextUtils.isEmpty(entrance.toString())) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("source", entrance.toString());
                    bbase.usage().record("purchase_premium_flow_success", params);
                }
            } else {
                Map<String, Object> params = new HashMap<>();
                params.put("cause", cause);
                bbase.usage().record("purchase_premium_flow_failure", params);
            }
            trackPurchaseFailure(cause);
            if (!success) {
                Toast.makeText(this, getText(R.string.init_billing_failed), Toast.LENGTH_LONG).show();
            }
        }
    }

    private void trackPurchaseFailure(String cause) {
        Map<String, Object> params;
        params = new HashMap<>();
        params.put("cause", cause);
        bbase.usage().record("purchase_premium_result_failure", params);
    }

    private void showWatchVideoButton() {
        watchVideoButton.setVisibility(View.VISIBLE);
        unlockSoundButton.setVisibility(View.GONE);
    }

    /**
     * Created with the constructing thread's looper; it only ever carries timeoutRunnable, which
     * startWatchVideo schedules and cancelWatchVideo and onDestroy clear.
     */
    Handler handler = new Handler();
    Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs 5 s after startWatchVideo; it does nothing if an ad became ready meanwhile or
            // the popup is closing, otherwise it hides the spinner, restores the button text and
            // asks the user to retry.
            if (isFinishing() || adState == 0) {
                return;
            }
            if (watchAdProgress != null) {
                watchAdProgress.setVisibility(View.GONE);
            }
            if (watchAdText != null) {
                watchAdText.setText(R.string.dialog_watch_video_hit);
            }
            Toast.makeText(NewSMPremiumPurchaseActivity.this, "Try again", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void onState(int state) {
        // Every reported state is stored for startWatchVideo; only state 0 acts here, and clearing
        // waitingForAd first keeps a later ready state from showing another ad on its own.
        adState = state;
        switch (state) {
            case 0:
                if (waitingForAd) {
                    waitingForAd = false;
                    cancelWatchVideo();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onReward() {
        // Only a bean of type "music" is rewarded: the current time is saved under the music id as
        // a string key, the video-ads screen opens with 1, and the popup closes; any other bean
        // leaves the popup open.
        if (music != null && TextUtils.equals(music.getType(), "music")) {
            int itemId = music.getId();
            long time = System.currentTimeMillis();
            Map<String, Object> params = new HashMap<>();
            params.put("source", "premium_popup");
            bbase.usage().record("watch_video_to_unlock_complete", params);
            SharedPrefs.getInstance().putLong2(Integer.toString(itemId), Long.valueOf(time));
            Navigator.openVideoAds(this, music, musicList, 1, musicEntrance);
            finish();
        }
    }

    @Override
    public void onDismissed2() {
        // Starts loading another ad once one is dismissed, so a later tap can find one ready.
        if (rewardedVideoAdManager != null) {
            rewardedVideoAdManager.loadAd();
        }
    }

    private void startWatchVideo() {
        // A ready ad is shown at once; otherwise loading restarts, waitingForAd lets onState show
        // the ad when it arrives, and after any earlier callback is cleared a new 5000 ms timeout
        // is armed, so each tap restarts the 5 s window.
        if (adState == 0) {
            cancelWatchVideo();
        } else {
            if (rewardedVideoAdManager != null) {
                rewardedVideoAdManager.loadAd();
            }
            waitingForAd = true;
            watchAdText.setText(R.string.dialog_watch_video_loading);
            watchAdProgress.setVisibility(View.VISIBLE);

            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                if (timeoutRunnable != null) {
                    handler.postDelayed(timeoutRunnable, 5000L);
                }
            }
        }
    }

    // Shows the loaded video and resets the loading state
    private void cancelWatchVideo() {
        // With no manager nothing happens, not even the spinner reset; clearing the handler
        // cancels the timeout so its retry toast does not follow a shown ad.
        if (rewardedVideoAdManager != null) {
            rewardedVideoAdManager.showAd();
            watchAdProgress.setVisibility(View.GONE);
            watchAdText.setText(R.string.dialog_watch_video_hit);
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        }
    }
}
