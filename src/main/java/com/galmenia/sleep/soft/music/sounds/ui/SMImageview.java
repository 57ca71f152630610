/*
 * An ImageView whose onDraw catches any exception thrown while drawing and prints it through
 * ThrowableExtension. A failing draw therefore skips that frame's image instead of propagating the
 * exception; RoundRectCornerImageView builds on this.
 */
package com.galmenia.sleep.soft.music.sounds.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class SMImageview extends ImageView {
    public SMImageview(Context context) {
        super(context);
    }

    public SMImageview(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SMImageview(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
}
