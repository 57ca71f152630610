/*
 * Hosts a LoadingIndicator drawable. setIndicator makes this view the drawable's callback, so the
 * drawable's invalidateSelf redraws the view, and sizes it to the view minus padding. The
 * indicator runs while the view and its ancestors are visible and stops when hidden or detached.
 * show makes the view visible and starts it.
 */
package com.galmenia.sleep.soft.music.sounds.ui.loadingview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows a LoadingIndicator, animating it while the view is shown and attached.
 */
public class AVLoadingIndicatorView extends View {

    private LoadingIndicator indicator;

    public AVLoadingIndicatorView(Context context) {
        super(context);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIndicator(LoadingIndicator indicator) {
        if (this.indicator != null) {
            this.indicator.stop();
            // Clearing the old indicator's callback stops it from invalidating this view.
            this.indicator.setCallback(null);
        }
        this.indicator = indicator;
        // The new indicator must be non-null, as it is used here without a check.
        indicator.setCallback(this);
        // Before the first layout, width and height are 0; onSizeChanged sets the real bounds
        // later.
        updateIndicatorBounds(getWidth(), getHeight());
        invalidate();
    }

    /**
     * Makes the view visible and starts the indicator.
     */
    public void show() {
        setVisibility(VISIBLE);
        if (indicator != null) {
            indicator.start();
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Without this, the view would ignore the indicator's invalidate requests.
        return who == indicator || super.verifyDrawable(who);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateIndicatorBounds(w, h);
    }

    private void updateIndicatorBounds(int w, int h) {
        if (indicator != null) {
            indicator.setBounds(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (indicator != null) {
            indicator.draw(canvas);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (indicator == null) {
            return;
        }
        // The argument is the visibility of the changed view, which may be an ancestor, so this
        // view's own visibility is checked too; a repeated start does nothing while the indicator
        // is already running.
        if (visibility == VISIBLE && getVisibility() == VISIBLE) {
            indicator.start();
        } else {
            indicator.stop();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (indicator != null) {
            indicator.stop();
        }
        super.onDetachedFromWindow();
    }
}
