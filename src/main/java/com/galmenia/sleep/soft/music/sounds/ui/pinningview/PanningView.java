package com.galmenia.sleep.soft.music.sounds.ui.pinningview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

/**
 * Background picture that fills the view's height and slowly slides from one side of its overflow
 * to the other and back while panning is on.
 */
public class PanningView extends ImageView {

    /**
     * Time for one crossing of the overflow.
     */
    private static final long PANNING_DURATION = 30000;

    private final Matrix imageMatrix = new Matrix();
    private ValueAnimator panningAnimator;
    private float scale = 1f;
    private float overflowX;
    private float overflowY;
    private float offset;

    public PanningView(Context context) {
        this(context, null);
    }

    public PanningView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PanningView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        offset = 0;
        updateScale();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateScale();
    }

    /**
     * Scales the picture to cover the view; what sticks out is the room the pan travels through.
     */
    private void updateScale() {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        float imageWidth = drawable.getIntrinsicWidth();
        float imageHeight = drawable.getIntrinsicHeight();
        scale = Math.max(getWidth() / imageWidth, getHeight() / imageHeight);
        overflowX = imageWidth * scale - getWidth();
        overflowY = imageHeight * scale - getHeight();
        applyMatrix();
    }

    private void applyMatrix() {
        imageMatrix.reset();
        imageMatrix.postScale(scale, scale);
        imageMatrix.postTranslate(-overflowX * offset, -overflowY * offset);
        setImageMatrix(imageMatrix);
    }

    /**
     * Starts or resumes the back-and-forth slide from where it stopped.
     */
    public void startPanning() {
        if (panningAnimator != null && panningAnimator.isRunning()) {
            return;
        }
        float from = offset;
        panningAnimator = ValueAnimator.ofFloat(0f, 1f);
        panningAnimator.setDuration(PANNING_DURATION);
        panningAnimator.setInterpolator(new LinearInterpolator());
        // Turns round at each side and keeps going until stopped.
        panningAnimator.setRepeatCount(ValueAnimator.INFINITE);
        panningAnimator.setRepeatMode(ValueAnimator.REVERSE);
        panningAnimator.addUpdateListener(animation -> {
            offset = (float) animation.getAnimatedValue();
            applyMatrix();
        });
        panningAnimator.start();
        panningAnimator.setCurrentPlayTime((long) (from * PANNING_DURATION));
    }

    /**
     * Holds the picture where it is.
     */
    public void stopPanning() {
        if (panningAnimator != null) {
            panningAnimator.cancel();
        }
    }

    /**
     * Stops panning for good and lets go of the picture.
     */
    public void release() {
        stopPanning();
        panningAnimator = null;
        super.setImageDrawable(null);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopPanning();
        super.onDetachedFromWindow();
    }
}
