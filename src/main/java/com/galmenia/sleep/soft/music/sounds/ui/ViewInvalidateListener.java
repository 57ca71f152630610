/*
 * Redraws a view on every frame of a ValueAnimator. The listener holds the view only through a
 * WeakReference, so the animation does not keep the view alive.
 */
package com.galmenia.sleep.soft.music.sounds.ui;

import android.animation.ValueAnimator;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Invalidates a view when an animation updates it
 */
public class ViewInvalidateListener implements ValueAnimator.AnimatorUpdateListener {

    private final WeakReference<View> viewRef;

    public ViewInvalidateListener(View view) {
        viewRef = new WeakReference<>(view);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        View view = viewRef.get();
        // Once the view has been garbage-collected, updates are ignored instead of failing.
        if (view == null) {
            return;
        }

        view.invalidate();
    }

}
