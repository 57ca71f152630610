/*
 * Runs the goal-choice step of the new-user guide, with four goal cards in a two-column grid, a
 * continue button and a privacy/license line. Checks from ImageSelectAdapter go to selectGoal,
 * which stores selectedGoal, marks the matching card and shows or hides continue, while
 * hasSelection guards the click. Continue logs the chosen goal and shows a loading header; 3
 * seconds later it opens the pay screen and finishes. The privacy dialog fetched in onCreate
 * serves both links in the policy text, and the back key is swallowed.
 */
package com.galmenia.sleep.soft.music.sounds.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daltedex.business.base.BBaseActivity;
import com.daltedex.business.bbase;
import com.daltedex.business.func.privacy.PrivacyDialog;
import com.daltedex.business.utils.AppInfo;
import com.galmenia.sleep.soft.music.sounds.R;
import com.galmenia.sleep.soft.music.sounds.abt.AbTestConfig;
import com.galmenia.sleep.soft.music.sounds.adapter.xrecyclerview.adapter.ImageSelectAdapter;
import com.galmenia.sleep.soft.music.sounds.bean.PlaybackSetting;
import com.galmenia.sleep.soft.music.sounds.ui.WaterRippleLoadingView;
import com.galmenia.sleep.soft.music.sounds.utils.StatusBarUtils;
import com.galmenia.sleep.soft.music.sounds.utils.Navigator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PremiumGuideSelectActivity extends BBaseActivity {

    @BindView(R.id.btn_continue_layout)
    View mContinue;
    @BindView(R.id.select_list)
    RecyclerView mSelectRv;
    @BindView(R.id.ripple_view)
    WaterRippleLoadingView mLoadingView;
    @BindView(R.id.text_policy_and_license)
    TextView mTVPolicyAndLicense;
    /**
     * selectGoal flips the looping flag on these shared items before each replaceItems redraw.
     */
    private List<PlaybackSetting> goalItems = new ArrayList<>();
    private ImageSelectAdapter goalAdapter;
    /**
     * Null-checked in both span click handlers before use.
     */
    private PrivacyDialog privacyDialog;
    /**
     * 是否选中
     */
    private boolean hasSelection = false;
    /**
     * -1 means no goal is chosen; 0 to 3 match the positions given in initGoalItems and the cases
     * of the continue switch.
     */
    private int selectedGoal = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium_guide_select);
        bbase.usage().record("newuser_goal_choose_show");
        ButterKnife.bind(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtils.translucentStatusBar(getWindow());
        }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            StatusBarUtils.translucentStatusBar(this);
        }
        // The dialog is fetched by its key and initialised before either policy link can be
        // tapped.
        privacyDialog = bbase.privacy().getDialog("CUSTOM_PRIVACY_DIALOG");
        privacyDialog.init();
        // Items must exist before initList hands them to the adapter.
        initGoalItems();
        initList();
        initPolicyText();
    }


    private void initGoalItems() {
        goalItems.clear();
        // The last argument is the position that selectGoal matches and that the continue switch
        // maps to event names: 0 sleep, 1 relax, 2 happier, 3 intelligent.
        PlaybackSetting sleepBetter = new PlaybackSetting(R.drawable.pic_be_sleep_better, R.drawable.icon_sleep, R.string.sleep_better, false, 0);
        PlaybackSetting reduceAnxiety = new PlaybackSetting(R.drawable.pic_reduce_anxiety, R.drawable.icon_relax, R.string.reduce_anxiety, false, 1);
        PlaybackSetting beHappier = new PlaybackSetting(R.drawable.pic_be_happier, R.drawable.icon_happiness, R.string.be_happier, false, 2);
        PlaybackSetting beIntelligent = new PlaybackSetting(R.drawable.pic_be_intelligent, R.drawable.icon_focus, R.string.be_more_intelligent, false, 3);

        goalItems.add(sleepBetter);
        goalItems.add(reduceAnxiety);
        goalItems.add(beHappier);
        goalItems.add(beIntelligent);
    }

    /**
     * Shows a non-cancelable 300 by 272 dp dialog centred horizontally. After 3000 ms it dismisses
     * the dialog and opens the pay screen, and it finishes this screen only in the close variant.
     */
    private void showLoadingDialog(){
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CircleDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_premium_process_layout, null);
        ImageView loadingImg = view.findViewById(R.id.loading);
        final AlertDialog dialog = builder.create();
        dialog.show();
        // The custom layout is set after show, replacing the dialog window's content.
        dialog.getWindow().setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        //设置窗口宽高
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.height = AppInfo.dpToPx(this, 272);
        layoutParams.width = AppInfo.dpToPx(this, 300);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

        dialog.getWindow().setAttributes(layoutParams);
        dialog.setCancelable(false);
        loadingImg.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skipped if the activity is already finishing, so no new screen is opened from a
                // closing one.
                if (!PremiumGuideSelectActivity.this.isFinishing()) {
                    dialog.dismiss();
                    Navigator.openPremiumGuidePay(PremiumGuideSelectActivity.this);

                    if (AbTestConfig.getInstance().isPremiumGuideCloseShown()) {
                        finish();
                    }
                }
            }
        }, 3000);
    }

    private void initList() {
        goalAdapter = new ImageSelectAdapter(R.layout.premium_item_layout, goalItems);
        // Two columns, so the four cards form a 2 by 2 grid.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        goalAdapter.replaceItems(goalItems);
        mSelectRv.setLayoutManager(gridLayoutManager);
        mSelectRv.setAdapter(goalAdapter);

        goalAdapter.setListener(new ImageSelectAdapter.CheckListener() {
            @Override
            public void onChecked(PlaybackSetting checkedSetting) {
                if (checkedSetting == null) {
                    return;
                }
                hasSelection = true;
                // For example, checking the reduce-anxiety card (position 1) sets selectedGoal to
                // 1, sets looping only on that item and shows continue; replaceItems then redraws
                // the grid.
                selectGoal(checkedSetting.getPosition());
                goalAdapter.replaceItems(goalItems);
            }

            @Override
            public void onUnchecked(PlaybackSetting checkedSetting) {
                if (checkedSetting == null) {
                    return;
                }
                hasSelection = false;
                // -1 matches no item, so every flag is cleared and continue is hidden.
                selectGoal(-1);
                goalAdapter.replaceItems(goalItems);
            }
        });

        mContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A guard for clicks that arrive while nothing is selected.
                if (!hasSelection) {//未选中
                    return;
                }

                //统计和跳转
                Map<String, String> params = new HashMap<>();
                // A value outside 0 to 3 adds no goal parameter, but the click event is still
                // logged.
                switch (selectedGoal){
                    case 0:
                        bbase.usage().record("newuser_goal_choose_sleep");
                        params.put("goal", "sleep");
                        break;
                    case 1:
                        bbase.usage().record("newuser_goal_choose_relax");
                        params.put("goal", "relax");
                        break;
                    case 2:
                        bbase.usage().record("newuser_goal_choose_happier");
                        params.put("goal", "happier");
                        break;
                    case 3:
                        bbase.usage().record("newuser_goal_choose_intelligent");
                        params.put("goal", "intelligent");
                        break;
                }
                bbase.usage().record("newuser_goal_choose_ck", params);

                // The foreground is hidden and the loading header shown for the 3000 ms wait.
                findViewById(R.id.foreground).setVisibility(View.GONE);
                findViewById(R.id.loading_header_layout).setVisibility(View.VISIBLE);
                mContinue.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // This screen is finished after opening the pay screen; the pay screen's
                        // back variant reopens it through Navigator.
                        if (!PremiumGuideSelectActivity.this.isFinishing()) {
                            Navigator.openPremiumGuidePay(PremiumGuideSelectActivity.this);
                            finish();
                        }
                    }
                }, 3000);
            }
        });
    }

    private void selectGoal(int position){
        this.selectedGoal = position;
        for (int i = 0; i < goalItems.size(); i++){
            PlaybackSetting playbackSetting = goalItems.get(i);
            // An exact position match decides the single looping item.
            if (playbackSetting.getPosition() == position){
                playbackSetting.setLooping(true);
            } else {
                playbackSetting.setLooping(false);
            }
        }
        updateContinueButton();
    }

    private void updateContinueButton(){
        if (selectedGoal != -1){
            mContinue.setVisibility(View.VISIBLE);
        }else {
            // INVISIBLE keeps the button's layout space, so the rest of the layout stays in place.
            mContinue.setVisibility(View.INVISIBLE);
        }
    }

    private void initPolicyText() {
        //使用ClickableSpan处理点击事件
        String leftPart = getResources().getString(R.string.txt_privacy_policy);
        String middlePart = getResources().getString(R.string.welcome_and);
        String rightPart = getResources().getString(R.string.welcome_license);

        final int protocolColor = getResources().getColor(R.color.protocol_color);
        //设置字体颜色
        String policyAndLicense = leftPart + " " + middlePart + " " + rightPart;
        SpannableString spannableString = new SpannableString(policyAndLicense);

        //设置部分文字点击事件
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (privacyDialog != null) {
                    privacyDialog.showPrivacyPolicy();
                }
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Both links are drawn in the protocol colour.
                ds.setColor(protocolColor);
            }
        };
        // SPAN_EXCLUSIVE_INCLUSIVE makes text inserted at the span's end become part of it.
        spannableString.setSpan(clickableSpan, 0, leftPart.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        ClickableSpan clickableSpanB = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (privacyDialog != null) {
                    privacyDialog.showLicense();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(protocolColor);
            }
        };
        spannableString.setSpan(clickableSpanB, (leftPart + " " + middlePart + " ").length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);


        mTVPolicyAndLicense.setText(spannableString);
        //设置部分文字点击事件
        mTVPolicyAndLicense.setHighlightColor(getResources().getColor(android.R.color.transparent));
        mTVPolicyAndLicense.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Left empty, so the back key does nothing and the user moves on only through continue.
     */
    @Override
    public void onBackPressed() {
    }
}
