/*
 * Draws a progress ring: a faint full circle with a white round-capped arc on top, whose sweep is
 * progress percent of 360 degrees starting at the top. setProgress sets the value at once.
 * setProgressWithAnimation runs an ObjectAnimator that calls setProgress by its property name on
 * every frame. onSizeChanged fits the ring into the largest centred square, and detaching cancels
 * a running animation.
 */
package com.galmenia.sleep.soft.music.sounds.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.galmenia.sleep.soft.music.sounds.utils.ScreenUtils;

/**
 * Ring that fills clockwise from the top as progress goes from 0 to 100.
 */
public class CircleProgressbar extends View {

    private static final int DEFAULT_ANIMATION_DURATION = 1500;

    private float progress = 0;
    private final float strokeWidth;
    private final RectF ringBounds = new RectF();
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint foregroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ObjectAnimator progressAnimator;

    public CircleProgressbar(Context context) {
        this(context, null);
    }

    public CircleProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // One stroke width is shared by both paints and by the inset in onSizeChanged.
        strokeWidth = ScreenUtils.dpToPx(context, 3);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setColor(Color.argb(0x4d, 0xff, 0xff, 0xff));
        foregroundPaint.setStyle(Paint.Style.STROKE);
        foregroundPaint.setStrokeWidth(strokeWidth);
        foregroundPaint.setStrokeCap(Paint.Cap.ROUND);
        foregroundPaint.setColor(Color.WHITE);
    }

    /**
     * Values outside 0-100 are clamped.
     */
    public void setProgress(float progress) {
        // For example, 150 becomes 100 and -5 becomes 0; animation frames pass through here too,
        // so animated targets are clamped the same way.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setProgressWithAnimation(float progress) {
        setProgressWithAnimation(progress, DEFAULT_ANIMATION_DURATION);
    }

    /**
     * Moves from the current progress to the new one over duration ms; a running move is replaced.
     */
    public void setProgressWithAnimation(float progress, int duration) {
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        // The "progress" name must match the public setProgress(float) setter, which the animator
        // finds by reflection. Starting from the current value lets a cancelled move carry on from
        // where it stopped.
        progressAnimator = ObjectAnimator.ofFloat(this, "progress", this.progress, progress);
        progressAnimator.setDuration(duration);
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float size = Math.min(w, h);
        float half = strokeWidth / 2;
        float left = (w - size) / 2 + half;
        float top = (h - size) / 2 + half;
        // The stroke is centred on the oval's edge, so the square is inset by half the stroke.
        // With w=200, h=100 and stroke 6: size is 100 and the bounds run from 53,3 to 147,97.
        ringBounds.set(left, top, left + size - strokeWidth, top + size - strokeWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawOval(ringBounds, backgroundPaint);
        // -90 degrees is twelve o'clock; progress 25 sweeps 90 degrees, to three o'clock.
        canvas.drawArc(ringBounds, -90, 360 * progress / 100, false, foregroundPaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
