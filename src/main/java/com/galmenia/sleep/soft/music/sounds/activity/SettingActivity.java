/*
 * Builds the settings screen and keeps its premium row in step with the current premium state.
 * onCreate registers on the EventBus, finds and wires the views in initViews, then starts the
 * entry animation, which needs the views that initViews finds. Every row click goes to the shared
 * onClick switch, but the premium row is wired only by refreshPremiumUi, which runs at setup and
 * again on each TitledItem event. The back key and the toolbar back button both go through
 * exitWithAnimation, which finishes the activity only after the fade-out ends, and onDestroy
 * unregisters from the bus.
 */
package com.galmenia.sleep.soft.music.sounds.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.billingclient.api.SkuDetails;
import com.daltedex.billing.BillingManager;
import com.daltedex.billing.callback.PurchasesCallback;
import com.daltedex.business.bbase;
import com.daltedex.business.func.privacy.dialog.RevokeDialogListener;
import com.galmenia.sleep.soft.music.sounds.R;
import com.galmenia.sleep.soft.music.sounds.manager.billing.BillingState;
import com.galmenia.sleep.soft.music.sounds.models.TitledItem;
import com.galmenia.sleep.soft.music.sounds.utils.AnimationHelper;
import com.galmenia.sleep.soft.music.sounds.utils.AppLinks;
import com.galmenia.sleep.soft.music.sounds.utils.CustomTabsHelper;
import com.galmenia.sleep.soft.music.sounds.utils.Navigator;
import com.galmenia.sleep.soft.music.sounds.utils.PremiumUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.galmenia.sleep.soft.music.sounds.utils.StatusBarUtils;

/**
 * Settings screen: slides the toolbar in and out, shows premium status and the personal-data
 * controls, and refreshes the premium row on each TitledItem event.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Its click listener is attached or removed by refreshPremiumUi rather than in initViews, so
     * whether it opens the premium center depends on the last premium check.
     */
    private View premiumAccountButton;
    private TextView premiumStatusText;
    private ImageView hotIcon;
    private ImageView backButton;
    private TextView titleView;
    private LinearLayout itemLayout;
    /**
     * True from the start of the fade-out until its end; exitWithAnimation does nothing while it
     * is true, so repeated back presses during the fade do not restart the exit.
     */
    private boolean isExiting = false;
    private PurchasesCallback purchaseListener = new PurchasesCallback() {
        @Override
        public void onPurchasesResult(int responseCode, List<SkuDetails> purchases) {
            // Only a zero response code with a non-empty list updates BillingState, and only the
            // first SkuDetails is passed on; any other result is ignored.
            if (responseCode == 0 && purchases != null && !purchases.isEmpty()) {
                BillingState.getInstance().updateSkuDetail(purchases.get(0));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the purchase query so a TitledItem event posted in response can reach
        // onEvent; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        StatusBarUtils.translucentStatusBar(getWindow());

        // initViews must run before animateViewsIn, because the animation reads backButton,
        // titleView and itemLayout, which are assigned at the end of initViews.
        initViews();
        animateViewsIn();
        queryPremiumAccount();
    }

    private void queryPremiumAccount() {
        BillingManager.getInstance().querySkuDetails("subs", "premium_account", purchaseListener);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_activity_setting;
    }

    private void animateViewsIn() {
        // Each slide is posted so it runs after layout, when getLocationOnScreen and getWidth
        // return real values. The start offset is minus the view's x minus its width: a back
        // button at x=40 that is 48 px wide starts at -88, fully past the left edge, and slides to
        // 0.
        backButton.post(() -> {
            int[] location = new int[2];
            backButton.getLocationOnScreen(location);
            slideView(-location[0] - backButton.getWidth(), 0, backButton);
            backButton.setVisibility(View.VISIBLE);
        });
        titleView.post(() -> {
            int[] location = new int[2];
            titleView.getLocationOnScreen(location);
            slideView(-location[0] - titleView.getWidth(), 0, titleView);
            titleView.setVisibility(View.VISIBLE);
        });
        AnimationHelper.fadeIn(itemLayout, 800);
    }

    private void initViews() {
        RelativeLayout notificationButton = (RelativeLayout) findViewById(R.id.btn_notification);
        RelativeLayout likeUsButton = (RelativeLayout) findViewById(R.id.btn_like_us);
        RelativeLayout feedbackButton = (RelativeLayout) findViewById(R.id.btn_feedback);
        RelativeLayout privacyButton = (RelativeLayout) findViewById(R.id.btn_privacy);
        RelativeLayout sendDataButton = (RelativeLayout) findViewById(R.id.btn_send_personal_data);
        RelativeLayout eraseDataButton = (RelativeLayout) findViewById(R.id.btn_erase_personal_data);
        CheckBox sendPersonalDataCheckBox = (CheckBox) findViewById(R.id.cb_send_personal_data);
        RelativeLayout testButton = (RelativeLayout) findViewById(R.id.test);
        testButton.setVisibility(View.GONE);
        testButton.setOnClickListener(this);
        premiumAccountButton = findViewById(R.id.btn_premium_account);
        premiumStatusText = (TextView) findViewById(R.id.tv_premium_status);
        hotIcon = (ImageView) findViewById(R.id.iv_hot_icon);
        likeUsButton.setOnClickListener(this);
        feedbackButton.setOnClickListener(this);
        privacyButton.setOnClickListener(this);
        sendDataButton.setOnClickListener(this);
        eraseDataButton.setOnClickListener(this::onClick);


        // The stored choice is applied before the change listener is attached below, so restoring
        // it neither writes the value back nor opens the revoke dialog.
        sendPersonalDataCheckBox.setChecked(bbase.personalData().isSendingAllowed());
        if (bbase.personalData().shouldShowSettings()){
            sendDataButton.setVisibility(View.VISIBLE);
            eraseDataButton.setVisibility(View.VISIBLE);
        }else {
            sendDataButton.setVisibility(View.GONE);
            eraseDataButton.setVisibility(View.GONE);
        }
        sendPersonalDataCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The new value is saved before any dialog appears, so unchecking withdraws
                // consent at once.
                bbase.personalData().setSendingAllowed(isChecked);
                if (!isChecked) {
                    // Re-check the box when the user backs out of revoking
                    bbase.personalData().showRevokeDialog(SettingActivity.this, new RevokeDialogListener() {

                        @Override
                        public void onConfirm() {

                        }

                        @Override
                        public void onCancel() {
                            // setChecked(true) fires this listener again with isChecked true,
                            // which saves consent as allowed and skips the dialog.
                            sendPersonalDataCheckBox.setChecked(true);
                        }

                        @Override
                        public void onDismiss() {
                            sendPersonalDataCheckBox.setChecked(true);
                        }
                    });
                }
            }
        });
        notificationButton.setOnClickListener(this);
        queryPremiumAccount();
        // Sets the premium row text, hot icon and click listener from the current premium state,
        // before any billing result arrives.
        refreshPremiumUi();

        backButton = (ImageView) findViewById(R.id.setting_toolbar_back);
        backButton.setOnClickListener(view -> exitWithAnimation());
        titleView = (TextView) findViewById(R.id.setting_title);
        itemLayout = (LinearLayout) findViewById(R.id.item_layout);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_notification:
                Navigator.openNotifications(this);
                break;
            case R.id.btn_like_us:
                bbase.usage().record("setting_like_us");
                AppLinks.likeUs(this);
                break;
            case R.id.btn_feedback:
                bbase.usage().record("setting_feedback");
                AppLinks.feedback(this);
                break;
            case R.id.btn_privacy:
                bbase.usage().record("setting_policy");
                CustomTabsHelper.getInstance().launchUrl("https://docs.example/privacy-policy");
                break;
            case R.id.btn_premium_account:
                bbase.usage().recordValue("purchase_premium_enter", "setting");
                Navigator.openPremiumCenter(this);
                break;
            case R.id.test:
                Navigator.openTestActivity(this);
                break;
            case R.id.btn_erase_personal_data:
                bbase.personalData().erase(this, null);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;
        // Back is always consumed so the animated exit replaces the default finish; every other
        // key goes to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitWithAnimation();
            consumed = true;
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }

        return consumed;
    }

    private void exitWithAnimation() {
        if (!isExiting) {
            // The one location array is reused: the back button's x is used before the title's
            // reading overwrites it. Each slide runs from 0 to the off-screen offset, and
            // fillAfter keeps the views off screen until finish.
            int[] location = new int[2];
            backButton.getLocationOnScreen(location);
            slideView(0, -location[0] - backButton.getWidth(), backButton);
            titleView.getLocationOnScreen(location);
            slideView(0, -location[0] - titleView.getWidth(), titleView);


            // finish() runs only when the 800 ms fade of the root layout ends, so the slides and
            // the fade play out on screen first.
            AnimationHelper.fadeOut(findViewById(R.id.fake_root_layout), 800, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    isExiting = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    isExiting = false;
                    finish();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

    }

    /**
     * This constructor takes absolute pixel offsets from the view's laid-out position. Only x
     * moves, over 800 ms, and fillAfter holds the end offset after the animation stops.
     */
    private void slideView(int fromX, int toX, View v) {
        TranslateAnimation animation = new TranslateAnimation(fromX, toX, 0f, 0f);
        animation.setFillAfter(true);
        animation.setDuration(800);
        v.startAnimation(animation);
    }

    @Override
    protected boolean shouldShowFloatingView() {
        return false;
    }

    private void refreshPremiumUi() {
        // A premium user gets a row with no click listener and no hot icon, and otherwise the row
        // opens the premium center through onClick. Both branches set the listener, so a change in
        // either direction takes effect.
        if (PremiumUtils.isPremium()) {
            premiumAccountButton.setOnClickListener(null);
            hotIcon.setVisibility(View.GONE);
            premiumStatusText.setText("Congratulations ! You are already premium account!");
        }else {
            premiumStatusText.setText("1. Remove all ads \n2. Listen to all music (including paid items)for free");
            hotIcon.setVisibility(View.VISIBLE);
            premiumAccountButton.setOnClickListener(this::onClick);
        }
    }

    /**
     * Any TitledItem event triggers a refresh and the item itself is never read. MAIN mode keeps
     * the view updates on the UI thread, and a finishing activity skips them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TitledItem item) {
        if (isFinishing()){
            return;
        }
        refreshPremiumUi();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the bus stops delivering events to this
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
