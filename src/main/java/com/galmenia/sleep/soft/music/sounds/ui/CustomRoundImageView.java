/*
 * Clips an AppCompat image view to a rounded rectangle whose four corner radii come from layout
 * attributes. The constructors that receive attributes read them into an eight-value radii array.
 * Each draw then builds a path from that array over the view's current size and clips the canvas
 * before the image is painted.
 */
package com.galmenia.sleep.soft.music.sounds.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.galmenia.sleep.soft.music.sounds.R;

public class CustomRoundImageView extends AppCompatImageView {

    private float topLeftRadius;
    private float topRightRadius;
    private float bottomRightRadius;
    private float bottomLeftRadius;

    /**
     * Holds an x and a y radius for each corner, in the order top-left, top-right, bottom-right,
     * bottom-left, as Path.addRoundRect expects; the context-only constructor keeps these 4-pixel
     * defaults.
     */
    private float[] radii = {4f, 4f, 4f, 4f, 4f, 4f, 4f, 4f};


    public CustomRoundImageView(Context context) {
        super(context);
    }

    public CustomRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs, -1);
    }

    public CustomRoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs, defStyleAttr);
    }

    private void loadAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        if (context != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomRoundImageView, defStyleAttr, 0);
            if (a != null) {
                // Styleable entries are read by position, so each index must match the declared
                // order in R.styleable.CustomRoundImageView; a missing attribute falls back to 4
                // pixels.
                topLeftRadius = a.getDimension(1, 4f);
                topRightRadius = a.getDimension(3, 4f);
                bottomRightRadius = a.getDimension(0, 4f);
                bottomLeftRadius = a.getDimension(2, 4f);
                // Each radius is written twice because the array takes an x and a y radius per
                // corner.
                radii = new float[]{topLeftRadius, topLeftRadius, topRightRadius, topRightRadius, bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius};
                a.recycle();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on every draw so it follows the current size, e.g. a 200x100 view is
        // clipped to a 200x100 rounded rectangle.
        Path path = new Path();

        int w = this.getWidth();
        int h = this.getHeight();

        RectF rect = new RectF(0, 0, w, h);
        path.addRoundRect(rect, radii, Path.Direction.CW);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
