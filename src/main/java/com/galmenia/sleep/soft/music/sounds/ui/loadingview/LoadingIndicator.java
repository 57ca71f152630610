/*
 * Drawable of three filled white dots side by side in the middle of its bounds. While started, a
 * 750 ms looping ValueAnimator turns its phase into a radius scale for each dot and calls
 * invalidateSelf. The host must therefore be the drawable's callback for frames to show. stop
 * cancels the animator and drops it.
 */
package com.galmenia.sleep.soft.music.sounds.ui.loadingview;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

/**
 * Three dots in a row that swell and shrink one after another.
 */
public class LoadingIndicator extends Drawable implements Animatable {

    private static final int DOT_COUNT = 3;
    private static final long CYCLE_DURATION = 750;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] scales = new float[]{1f, 1f, 1f};
    private ValueAnimator animator;

    public LoadingIndicator() {
        paint.setColor(0xffffffff);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float spacing = 4;
        // Three diameters and two gaps fill the shorter side: bounds of 100x60 give a radius of
        // (60-8)/6 ≈ 8.67.
        float radius = (Math.min(bounds.width(), bounds.height()) - spacing * 2) / 6;
        // x is the first dot's centre, one diameter plus one gap to the left of the middle dot.
        float x = bounds.exactCenterX() - radius * 2 - spacing;
        float y = bounds.exactCenterY();
        for (int i = 0; i < DOT_COUNT; i++) {
            canvas.drawCircle(x + i * (radius * 2 + spacing), y, radius * scales[i], paint);
        }
    }

    @Override
    public void start() {
        if (isRunning()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(CYCLE_DURATION);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            float phase = (float) animation.getAnimatedValue();
            for (int i = 0; i < DOT_COUNT; i++) {
                // Each dot runs a third of a cycle behind the one before it.
                float dotPhase = (phase + 1f - i / (float) DOT_COUNT) % 1f;
                // Scale is 1 at dotPhase 0 or 1 and 0.3 at 0.5; dotPhase 0.25 gives 0.65. Adding 1
                // before the % keeps dotPhase non-negative.
                scales[i] = 0.3f + 0.7f * Math.abs(1f - 2f * dotPhase);
            }
            invalidateSelf();
        });
        animator.start();
    }

    @Override
    public void stop() {
        if (animator != null) {
            animator.cancel();
            // Nulling makes isRunning false, so the next start builds a new animator; scales keep
            // their last values.
            animator = null;
        }
    }

    @Override
    public boolean isRunning() {
        return animator != null && animator.isRunning();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
