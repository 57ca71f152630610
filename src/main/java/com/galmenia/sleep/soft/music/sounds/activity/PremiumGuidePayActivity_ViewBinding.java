/*
 * Binds the pay screen's views to fields of PremiumGuidePayActivity and sends clicks on six of
 * them to its onViewClick; ButterKnife.bind(this) in the activity looks for this class. Binding
 * must happen after setContentView, because every lookup is required and fails when an id is
 * missing from the layout. The six clickable views are also kept in fields here so that unbind can
 * detach their listeners. The price tip, the sound-mix hint and the select image are bound without
 * click handling.
 */
package com.galmenia.sleep.soft.music.sounds.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galmenia.sleep.soft.music.sounds.R;

public class PremiumGuidePayActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null value afterwards marks the bindings as released.
     */
    private PremiumGuidePayActivity target;
    private View viewBack;
    private View viewClose;
    private View viewContinue;
    private View viewFree;
    private View viewRestoreLeft;
    private View viewRestoreRight;
    @UiThread
    public PremiumGuidePayActivity_ViewBinding(PremiumGuidePayActivity target) {
       // The one-argument form searches the whole window, starting from its decor view.
       this(target,target.getWindow().getDecorView());
    }

    @UiThread
    public PremiumGuidePayActivity_ViewBinding(final PremiumGuidePayActivity target, View source) {
        this.target = target;
        View view;
        // The description names the field and the method, and it is used in the exception raised
        // when the id is absent.
        view = Utils.findRequiredView(source, R.id.back, "field 'mBack' and method 'onViewClick'");
        // castView checks that the view is an ImageView and fails with the field name if it is
        // not.
        target.mBack = Utils.castView(view, R.id.back, "field 'mBack'", ImageView.class);
        viewBack = view;
        // ButterKnife's debouncing listener filters rapid repeat clicks before calling
        // onViewClick, which dispatches on the view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.close, "field 'mClose' and method 'onViewClick'");
        target.mClose = Utils.castView(view, R.id.close, "field 'mClose'", ImageView.class);
        viewClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_continue_layout, "field 'mContinue' and method 'onViewClick'");
        // The continue and free layouts are plain View fields, so no cast is needed.
        target.mContinue = view;
        viewContinue = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.btn_free_layout, "field 'mFree' and method 'onViewClick'");
        target.mFree = view;
        viewFree = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });

        // These three views are bound by type only and get no click listener.
        target.mPriceTip = Utils.findRequiredViewAsType(source, R.id.price_premium_detail, "field 'mPriceTip'", TextView.class);
        target.mSoundMixView = Utils.findRequiredView(source, R.id.sound_mix_hit, "field 'mSoundMixView'");
        target.mSelectImg = Utils.findRequiredViewAsType(source, R.id.select_state, "field 'mSelectImg'", ImageView.class);

        view = Utils.findRequiredView(source, R.id.tv_restore_left, "field 'mTvLeftRestore' and method 'onViewClick'");
        target.mTvLeftRestore = Utils.castView(view, R.id.tv_restore_left, "field 'mTvLeftRestore'", TextView.class);
        viewRestoreLeft = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_restore_right, "field 'mTvRightRestore' and method 'onViewClick'");
        target.mTvRightRestore = Utils.castView(view, R.id.tv_restore_right, "field 'mTvRightRestore'", TextView.class);
        viewRestoreRight = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });

    }

    @Override
    @CallSuper
    public void unbind() {
        PremiumGuidePayActivity target = this.target;
        // A second unbind throws instead of running the cleanup twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mBack = null;
        target.mClose = null;
        target.mContinue = null;
        target.mFree = null;
        target.mPriceTip = null;
        target.mSoundMixView = null;
        target.mSelectImg = null;
        target.mTvLeftRestore = null;
        target.mTvRightRestore = null;

        // Removing the listeners drops their references to the activity along with the view
        // references.
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewClose.setOnClickListener(null);
        viewClose = null;
        viewContinue.setOnClickListener(null);
        viewContinue = null;
        viewFree.setOnClickListener(null);
        viewFree = null;
        viewRestoreLeft.setOnClickListener(null);
        viewRestoreLeft = null;
        viewRestoreRight.setOnClickListener(null);
        viewRestoreRight = null;
    }
}
