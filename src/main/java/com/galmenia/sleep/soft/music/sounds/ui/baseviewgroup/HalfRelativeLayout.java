/*
 * Sets a RelativeLayout's height to exactly half the width it is offered, ignoring the parent's
 * height spec.
 */
package com.galmenia.sleep.soft.music.sounds.ui.baseviewgroup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * RelativeLayout whose height is half its width.
 */
public class HalfRelativeLayout extends RelativeLayout {

    public HalfRelativeLayout(Context context) {
        super(context);
    }

    public HalfRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HalfRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // The width spec's size is used whatever its mode; 600 gives a height of 300, and 601 also
        // gives 300 through integer division.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(width / 2, View.MeasureSpec.EXACTLY));
    }
}
