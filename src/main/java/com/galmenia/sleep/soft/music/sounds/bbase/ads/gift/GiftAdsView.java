/*
 * A clickable frame that inflates the gift layout into itself and spins its windmill child for as
 * long as the view is attached to a window. A click opens bbase.appWall() and hides the red point.
 */
package com.galmenia.sleep.soft.music.sounds.bbase.ads.gift;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;

import com.daltedex.business.bbase;
import com.galmenia.sleep.soft.music.sounds.R;

public class GiftAdsView extends FrameLayout implements View.OnClickListener {

    private FrameLayout mAppWallEntrance;
    private View mWindmill;
    private View mWindmillRedPoint;
    private RotateAnimation mWindmillAnimation;
    private View mLoginRedPoint;

    public GiftAdsView(@NonNull Context context) {
        this(context, null);
    }

    public GiftAdsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain into this one, so init() runs exactly once whichever
     * constructor is used.
     */
    public GiftAdsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The views are inflated with attachToRoot set to true, so they become children of this
        // frame and the findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.item_gift, this, true);
        mAppWallEntrance = findViewById(R.id.app_wall);
        mWindmill = findViewById(R.id.app_wall_windmill);
        // The pivot is at 0.5 of the view's own width and height, so the windmill turns about its
        // centre. It makes one full turn every 2500 ms at a constant speed and repeats with no
        // end.
        mWindmillAnimation = new RotateAnimation(0, 360,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mWindmillAnimation.setInterpolator(new LinearInterpolator());
        mWindmillAnimation.setDuration(2500L);
        mWindmillAnimation.setRepeatCount(RotateAnimation.INFINITE);
        mWindmillRedPoint = findViewById(R.id.red_point);
        // This looks up the theme's borderless selectable background. Any exception is swallowed,
        // and the view then keeps its current background.
        try {
            TypedValue outValue = new TypedValue();
            getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true);
            this.setBackgroundResource(outValue.resourceId);
        } catch (Exception e) {

        }
        this.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        bbase.appWall().show();
        mWindmillRedPoint.setVisibility(GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        // The rotation starts on attach and is cleared on detach, so it runs only while the view
        // is attached to a window.
        super.onAttachedToWindow();
        if (mWindmillAnimation != null && mWindmill != null) {
            mWindmill.startAnimation(mWindmillAnimation);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mWindmill != null) {
            mWindmill.clearAnimation();
        }
    }

}
