/*
 * Draws circles that grow and fade out from the centre of this layout, staggered in time so they
 * repeat like ripples. Styling comes from layout attributes read once at construction. startRipple
 * builds fresh circle views and one AnimatorSet and starts it; stopRipple ends it. The running
 * flag keeps either call from acting twice in a row. Each circle is a private child view that
 * paints itself with the shared Paint and stroke width.
 */
package com.galmenia.sleep.soft.music.sounds.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import com.galmenia.sleep.soft.music.sounds.R;

import java.util.ArrayList;

public class RippleBackground extends RelativeLayout {

    private static final int DEFAULT_RIPPLE_COUNT = 6;
    private static final int DEFAULT_DURATION = 3000;
    private static final float DEFAULT_SCALE = 6.0f;
    private static final int DEFAULT_STYLE = 0;
    /**
     * -1 equals ValueAnimator.INFINITE, so by default every animator repeats until it is stopped.
     */
    private static final int DEFAULT_REPEAT_COUNT = -1;

    private boolean running = false;
    private int rippleColor;
    private float rippleStrokeWidth;
    private float rippleRadius;
    private int rippleDuration;
    private int rippleCount;
    private int delayBetweenRipples;
    private float rippleScale;
    private int rippleStyle;
    private int repeatCount;

    private Paint paint;
    private AnimatorSet animatorSet;
    private LayoutParams layoutParams;
    private ArrayList<Animator> animators;
    private ArrayList<RippleCircle> rippleCircles = new ArrayList<>();

    public RippleBackground(Context context) {
        super(context);
    }

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    public RippleBackground(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(context, attrs);
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        if (isInEditMode()) {
            return;
        }
        if (attrs == null) {
            // Outside the layout editor a view built without attributes is rejected; the
            // context-only constructor never calls this method.
            throw new IllegalArgumentException("Attributes should be provided to this view,");
        }

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RippleBackground);
        // Entries are read by index, so the indices must follow the order of
        // R.styleable.RippleBackground; colour, stroke width and radius fall back to app
        // resources.
        rippleColor = a.getColor(0,
                getResources().getColor(R.color.colorPrimary));
        rippleStrokeWidth = a.getDimension(6,
                getResources().getDimension(R.dimen.rippleStrokeWidth));
        rippleRadius = a.getDimension(3,
                getResources().getDimension(R.dimen.rippleRadius));
        rippleDuration = a.getInt(1, DEFAULT_DURATION);
        rippleCount = a.getInt(4, DEFAULT_RIPPLE_COUNT);
        rippleScale = a.getFloat(5, DEFAULT_SCALE);
        repeatCount = a.getInt(2, DEFAULT_REPEAT_COUNT);
        rippleStyle = a.getInt(7, DEFAULT_STYLE);
        a.recycle();

        // Spreads the ripple starts evenly over one duration, e.g. 3000 ms over 6 ripples gives a
        // 500 ms offset per circle; a ripple count of 0 makes this division throw
        // ArithmeticException.
        delayBetweenRipples = rippleDuration / rippleCount;
    }

    private void setupAnimations() {
        paint = new Paint();
        paint.setAntiAlias(true);

        // Style 0 means filled discs, so the stroke width is zeroed and each disc fills its view;
        // any other style draws rings inset by the stroke width.
        if (rippleStyle == 0) {
            rippleStrokeWidth = 0;
            paint.setStyle(Paint.Style.FILL);
        } else {
            paint.setStyle(Paint.Style.STROKE);
        }
        paint.setColor(rippleColor);

        // Each circle view fits the radius plus the stroke on both sides, e.g. a 64 px radius and
        // a 4 px stroke give a 136 px square, centred in this layout.
        layoutParams = new LayoutParams(
                (int) (2 * (rippleRadius + rippleStrokeWidth)),
                (int) (2 * (rippleRadius + rippleStrokeWidth))
        );
        layoutParams.addRule(CENTER_IN_PARENT, TRUE);

        animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new DecelerateInterpolator());

        animators = new ArrayList<>();
        // The circles of an earlier start are replaced, not added to.
        for (RippleCircle oldCircle : rippleCircles) {
            removeView(oldCircle);
        }
        rippleCircles.clear();
        // Each circle gets three animators that share its start delay. X and Y scale run from 1 to
        // rippleScale over half the duration. Alpha fades from 1 to 0 over that same first half
        // and then holds at 0 for the second half.
        for (int i = 0; i < rippleCount; i++) {
            RippleCircle rippleCircle = new RippleCircle(getContext());
            addView(rippleCircle, layoutParams);
            rippleCircles.add(rippleCircle);

            final ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(rippleCircle, "ScaleX", 1.0f, rippleScale);
            scaleXAnimator.setRepeatCount(repeatCount);
            scaleXAnimator.setRepeatMode(ObjectAnimator.RESTART);
            scaleXAnimator.setStartDelay(i * delayBetweenRipples);
            scaleXAnimator.setDuration(rippleDuration / 2);
            animators.add(scaleXAnimator);

            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(rippleCircle, "ScaleY", 1.0f, rippleScale);
            scaleYAnimator.setRepeatCount(repeatCount);
            scaleYAnimator.setRepeatMode(ObjectAnimator.RESTART);
            scaleYAnimator.setStartDelay(i * delayBetweenRipples);
            scaleYAnimator.setDuration(rippleDuration / 2);
            animators.add(scaleYAnimator);

            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(rippleCircle, "Alpha", 1.0f, 0f, 0f);
            alphaAnimator.setRepeatCount(repeatCount);
            alphaAnimator.setRepeatMode(ObjectAnimator.RESTART);
            alphaAnimator.setStartDelay(i * delayBetweenRipples);
            alphaAnimator.setDuration(rippleDuration);
            animators.add(alphaAnimator);
        }

        // playTogether starts every animator at once; the per-animator start delays create the
        // staggering.
        animatorSet.playTogether(animators);
    }

    public void startRipple() {
        // The circles and animators are rebuilt on each start, so changes such as setRippleRadius
        // take effect only at the next startRipple.
        if (!isRippling()) {
            setupAnimations();

            for (RippleCircle rippleCircle : rippleCircles) {
                rippleCircle.setVisibility(VISIBLE);
            }

            animatorSet.start();
            running = true;
        }
    }

    public void stopRipple() {
        if (isRippling()) {
            // Only the animators are ended; the circle views stay attached until the next
            // startRipple removes and replaces them.
            animatorSet.end();
            running = false;
        }
    }

    public boolean isRippling() {
        return running;
    }

    public float getRippleRadius() {
        return rippleRadius;
    }

    public void setRippleRadius(float rippleRadius) {
        // Only the stored value changes; circles that already exist keep their size until
        // startRipple rebuilds them.
        this.rippleRadius = rippleRadius;
    }

    private class RippleCircle extends View {
        public RippleCircle(Context context) {
            super(context);
            this.setVisibility(View.INVISIBLE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Centres the circle in the view's smaller dimension and pulls the radius in by the
            // stroke width so a ring stays inside the bounds, e.g. a 136 px view with a 4 px
            // stroke draws radius 64 around (68, 68).
            int radius = Math.min(this.getWidth(), this.getHeight()) / 2;
            canvas.drawCircle(radius, radius, radius - rippleStrokeWidth, paint);
        }
    }
}
