/*
 * Adds a fixed 8 dp corner radius to the exception-guarded SMImageview. init converts that radius
 * to pixels with ScreenUtils. onDraw clips the canvas to a rounded rectangle of the view's size
 * before the image is painted.
 */
package com.galmenia.sleep.soft.music.sounds.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.galmenia.sleep.soft.music.sounds.utils.ScreenUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class RoundRectCornerImageView extends SMImageview {

    /**
     * The 10 set here is overwritten in init by every constructor.
     */
    private float cornerRadius = 10;
    private Path clipPath;
    private RectF clipRect;

    public RoundRectCornerImageView(Context context) {
        super(context);
        init();
    }

    public RoundRectCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundRectCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        clipPath = new Path();
        cornerRadius = ScreenUtils.dpToPx(getContext(), 8f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            clipRect = new RectF(0, 0, getWidth(), getHeight());
            // The single radius is used for both axes of all four corners; exceptions from
            // clipping or drawing are printed and that frame is skipped.
            clipPath.addRoundRect(clipRect, cornerRadius, cornerRadius, Path.Direction.CW);
            canvas.clipPath(clipPath);
            super.onDraw(canvas);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
}
