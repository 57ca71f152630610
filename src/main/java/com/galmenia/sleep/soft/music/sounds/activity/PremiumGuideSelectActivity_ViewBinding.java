/*
 * Binds the goal screen's continue button, goal list, ripple loading view and policy text view to
 * fields of PremiumGuideSelectActivity, which is what ButterKnife.bind(this) looks for. No click
 * handlers are attached here; the activity sets its own listeners in initList.
 */
package com.galmenia.sleep.soft.music.sounds.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galmenia.sleep.soft.music.sounds.R;
import com.galmenia.sleep.soft.music.sounds.ui.WaterRippleLoadingView;

public class PremiumGuideSelectActivity_ViewBinding implements Unbinder {
    private PremiumGuideSelectActivity target;

    @UiThread
    public PremiumGuideSelectActivity_ViewBinding(PremiumGuideSelectActivity target) {
       // The one-argument form uses the window's decor view as the search root.
       this(target,target.getWindow().getDecorView());
    }

    @UiThread
    public PremiumGuideSelectActivity_ViewBinding(PremiumGuideSelectActivity target, View source) {
        this.target = target;
        // Each lookup throws when its id is absent, so the layout must contain all four views.
        target.mContinue = Utils.findRequiredView(source, R.id.btn_continue_layout, "field 'mContinue'");
        target.mSelectRv = Utils.findRequiredViewAsType(source, R.id.select_list, "field 'mSelectRv'", RecyclerView.class);
        target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.ripple_view, "field 'mLoadingView'", WaterRippleLoadingView.class);
        target.mTVPolicyAndLicense = Utils.findRequiredViewAsType(source, R.id.text_policy_and_license, "field 'mTVPolicyAndLicense'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PremiumGuideSelectActivity target = this.target;
        // A second unbind throws; clearing the fields releases the views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mContinue = null;
        target.mSelectRv = null;
        target.mLoadingView = null;
        target.mTVPolicyAndLicense = null;
    }
}
