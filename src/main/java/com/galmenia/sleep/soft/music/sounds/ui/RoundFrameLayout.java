/*
 * Clips a FrameLayout's children to a rounded rectangle. The radii come from the
 * RoundRectCornerView attributes: one uniform corner radius, or four per-corner radii when that
 * value is zero or absent. dispatchDraw adds the rounded rectangle for the current size to a path
 * created once, clips the canvas to it and then draws the children. Any exception raised during
 * that drawing is caught and printed.
 */
package com.galmenia.sleep.soft.music.sounds.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.galmenia.sleep.soft.music.sounds.R;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class RoundFrameLayout extends FrameLayout {

    private float cornerRadius;

    private float topLeftRadius;
    private float topRightRadius;
    private float bottomRightRadius;
    private float bottomLeftRadius;

    private Path clipPath;
    private RectF clipRect;

    private float[] radii;

    public RoundFrameLayout(@NonNull Context context) {
        // All constructors chain to the three-argument one, so attributes are loaded exactly once
        // whichever is used.
        this(context, null);
    }

    public RoundFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs);
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundRectCornerView);
        if (a != null) {
            // Indices are positional in R.styleable.RoundRectCornerView; every radius defaults to
            // 0, which gives square corners.
            cornerRadius = a.getDimension(2, 0);

            topLeftRadius = a.getDimension(3, 0);
            topRightRadius = a.getDimension(4, 0);
            bottomRightRadius = a.getDimension(0, 0);
            bottomLeftRadius = a.getDimension(1, 0);
            a.recycle();
        }
        clipPath = new Path();

        // A non-zero uniform radius overrides every per-corner value, e.g. 12 px with a top-left
        // of 4 px still rounds all four corners by 12 px.
        if (cornerRadius != 0) {
            radii = new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius};
        } else {
            radii = new float[]{topLeftRadius, topLeftRadius, topRightRadius, topRightRadius, bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius};
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        try {
            clipRect = new RectF(0, 0, getWidth(), getHeight());
            clipPath.addRoundRect(clipRect, radii, Path.Direction.CW);
            canvas.clipPath(clipPath);
            super.dispatchDraw(canvas);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
}
