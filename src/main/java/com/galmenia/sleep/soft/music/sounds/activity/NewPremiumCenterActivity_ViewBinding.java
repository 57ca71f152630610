/*
 * Binding for NewPremiumCenterActivity: its constructor looks up each required view, assigns the
 * activity's view fields and routes clicks on eight views to onViewClick through debouncing
 * listeners. unbind reverses this by clearing the fields and detaching every listener. The
 * clickable views are kept in fields here only so that unbind can reach them. The constructor must
 * run before the activity reads its view fields, and unbind may run only once, because a second
 * call throws.
 */
package com.galmenia.sleep.soft.music.sounds.activity;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galmenia.sleep.soft.music.sounds.R;

public class NewPremiumCenterActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, and that null is the guard against a second unbind.
     */
    private NewPremiumCenterActivity target;


    /**
     * These references exist only so unbind can detach listeners. The restore and back views are
     * also assigned to fields on the target.
     */
    private View restoreView;
    private View ivBackView;
    private View itemFirstSelectedView;
    private View itemFirstUnselectedView;
    private View itemSecondSelectedView;
    private View itemSecondUnselectedView;
    private View premiumActionView;
    private View continueLayoutView;

    @UiThread
    public NewPremiumCenterActivity_ViewBinding(NewPremiumCenterActivity target) {
        // The window's decor view is used as the search root, so setContentView must already have
        // run or the required lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public NewPremiumCenterActivity_ViewBinding(final NewPremiumCenterActivity target, View source) {
        this.target = target;

        // A required lookup throws if the id is missing or the view has the wrong type. The quoted
        // description names the field in that error.
        target.layout_weekly = Utils.findRequiredViewAsType(source, R.id.layout_weekly, "field 'layout_weekly'", FrameLayout.class);
        target.layout_monthly = Utils.findRequiredViewAsType(source, R.id.layout_monthly, "field 'layout_monthly'", LinearLayout.class);
        target.layout_first_choice = Utils.findRequiredViewAsType(source, R.id.layout_select_first, "field 'layout_first_choice'", LinearLayout.class);
        target.layout_second_choice = Utils.findRequiredViewAsType(source, R.id.layout_select_second, "field 'layout_second_choice'", LinearLayout.class);
        target.tv_first_selected_price = Utils.findRequiredViewAsType(source, R.id.item_first_selected_price, "field 'tv_first_selected_price'", TextView.class);
        target.tv_second_unselected_price = Utils.findRequiredViewAsType(source, R.id.item_second_unselected_price, "field 'tv_second_unselected_price'", TextView.class);
        target.tv_first_unselected_price = Utils.findRequiredViewAsType(source, R.id.item_first_unselected_price, "field 'tv_first_unselected_price'", TextView.class);
        target.tv_second_selected_price = Utils.findRequiredViewAsType(source, R.id.item_second_selected_price, "field 'tv_second_selected_price'", TextView.class);
        target.tv_monthly_7days_price = Utils.findRequiredViewAsType(source, R.id.price_premium_detail, "field 'tv_monthly_7days_price'", TextView.class);
        // Restore and back are both fields and click targets, so each is found once, cast for the
        // field and then given a listener.
        View tvRestore = Utils.findRequiredView(source, R.id.tv_restore, "field 'mTvRestore' and method 'onViewClick'");
        target.mTvRestore = Utils.castView(tvRestore, R.id.tv_restore, "field 'mTvRestore'", TextView.class);
        restoreView = tvRestore;
        // The debouncing listener drops a click that arrives before the previous one has been
        // handled, then forwards the view to onViewClick, which switches on its id.
        tvRestore.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClick(view);
            }
        });
        View ivBack = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onViewClick'");
        target.mIvBack = Utils.castView(ivBack, R.id.iv_back, "field 'mIvBack'", ImageView.class);
        ivBackView = ivBack;
        ivBack.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClick(view);
            }
        });
        // The six click-only views are not assigned to any target field. They are held only in
        // this class.
        itemFirstSelectedView = Utils.findRequiredView(source, R.id.item_first_selected, "method 'onViewClick'");
        itemFirstSelectedView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClick(view);
            }
        });
        itemFirstUnselectedView = Utils.findRequiredView(source, R.id.item_first_unselected, "method 'onViewClick'");
        itemFirstUnselectedView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClick(view);
            }
        });
        itemSecondSelectedView = Utils.findRequiredView(source, R.id.item_second_selected, "method 'onViewClick'");
        itemSecondSelectedView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClick(view);
            }
        });
        itemSecondUnselectedView = Utils.findRequiredView(source, R.id.item_second_unselected, "method 'onViewClick'");
        itemSecondUnselectedView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClick(view);
            }
        });
        premiumActionView = Utils.findRequiredView(source, R.id.btn_premium_action, "method 'onViewClick'");
        premiumActionView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClick(view);
            }
        });
        continueLayoutView = Utils.findRequiredView(source, R.id.btn_continue_layout, "method 'onViewClick'");
        continueLayoutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClick(view);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        NewPremiumCenterActivity target = this.target;
        // After the first call target is null, so a repeat call fails here before anything is
        // cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields stops the activity from holding views after unbinding.
        target.layout_weekly = null;
        target.layout_monthly = null;
        target.layout_first_choice = null;
        target.layout_second_choice = null;
        target.tv_first_selected_price = null;
        target.tv_second_unselected_price = null;
        target.tv_first_unselected_price = null;
        target.tv_second_selected_price = null;
        target.tv_monthly_7days_price = null;
        target.mTvRestore = null;
        target.mIvBack = null;


        // Removing each listener drops the anonymous class's captured reference to the target
        // before the view reference itself is cleared.
        restoreView.setOnClickListener(null);
        restoreView = null;
        ivBackView.setOnClickListener(null);
        ivBackView = null;
        itemFirstSelectedView.setOnClickListener(null);
        itemFirstSelectedView = null;
        itemFirstUnselectedView.setOnClickListener(null);
        itemFirstUnselectedView = null;
        itemSecondSelectedView.setOnClickListener(null);
        itemSecondSelectedView = null;
        itemSecondUnselectedView.setOnClickListener(null);
        itemSecondUnselectedView = null;
        premiumActionView.setOnClickListener(null);
        premiumActionView = null;
        continueLayoutView.setOnClickListener(null);
        continueLayoutView = null;
    }
}
