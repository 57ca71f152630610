/*
 * A self-animating view that draws a bitmap in its centre, surrounded by expanding rings that fade
 * as they grow. onMeasure sizes the view from the ring count, the ring spacing and the bitmap,
 * then spaces out each ring's starting offset. While animating is set, onDraw paints the rings,
 * advances each one by 4 pixels and schedules another draw 20 ms later. startRipple and stopRipple
 * switch the loop on and off.
 */
package com.galmenia.sleep.soft.music.sounds.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.galmenia.sleep.soft.music.sounds.R;

public class WaterRippleLoadingView extends View {

    //绘制圈圈的画笔
    private Paint paint;
    //波纹的数量
    private int rippleCount;
    //中间水滴的图标
    private Bitmap bitmap;
    private boolean animating = false;

    private int measuredWidth;
    private int measuredHeight;
    //偏移的X
    private int offsetX, rippleSpacing;
    /**
     * Each entry is one ring's current growth in pixels. Negative values are rings that have not
     * appeared yet, and each value wraps back to 0 after passing offsetX.
     */
    private int[] rippleOffsets;

    public WaterRippleLoadingView(Context context) {
        this(context, null);
    }

    public WaterRippleLoadingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaterRippleLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        try {
            // The attributes are read by index: 0 is animating, 1 is the centre drawable, 2 is the
            // colour, 3 is the ring count (default 2) and 4 is the spacing (default 16 px).
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WaterRippleLoadingView);
            @ColorInt int mainColor = typedArray.getColor(2, ContextCompat.getColor(context, R.color.colorPrimary));
            Drawable src = typedArray.getDrawable(1);
            rippleCount = typedArray.getInt(3, 2);
            rippleSpacing = typedArray.getDimensionPixelSize(4, 16);
            animating = typedArray.getBoolean(0, false);
            typedArray.recycle();

            // A missing or non-bitmap drawable makes this line throw. The exception is caught,
            // which leaves both bitmap and paint null, so the view draws nothing.
            bitmap = ((BitmapDrawable) src).getBitmap();
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(mainColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (bitmap == null) {
            return;
        }
        // Example: 2 rings with 16 px spacing around a 40 px bitmap give 2 * (32 + 20) = 104 px
        // for each side.
        int widthAndHeight = 2 * (rippleCount * rippleSpacing + this.bitmap.getWidth() / 2);
        measuredWidth = resolveSize(widthAndHeight, widthMeasureSpec);
        measuredHeight = resolveSize(widthAndHeight, heightMeasureSpec);

        setMeasuredDimension(measuredWidth, measuredHeight);
        // offsetX is the gap between the bitmap edge and the view edge, which is the furthest a
        // ring grows. In the example it is (104 - 40) / 2 = 32.
        offsetX = (measuredWidth - bitmap.getWidth()) / 2;
        resetRipples();
    }

    private void resetRipples() {
        rippleOffsets = new int[rippleCount];
        for (int i = 0; i < rippleOffsets.length; i++) {
            // Rings are staggered by starting further back. With offsetX 32 and 2 rings the
            // offsets are 0 and -16, so the second ring appears once the first is halfway out.
            rippleOffsets[i] = -offsetX / rippleCount * i;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawCenterBitmap(canvas);
        if (animating) {
            drawRipples(canvas);
            // Each frame asks for the next frame, so the loop runs only while animating stays
            // true.
            postInvalidateDelayed(20);
        }
    }

    private void drawCenterBitmap(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        int left = (measuredWidth - bitmap.getWidth()) / 2;
        int top = (measuredHeight - bitmap.getHeight()) / 2;
        canvas.drawBitmap(bitmap, left, top, null);
    }

    private void drawRipples(Canvas canvas) {
        try {
            if (rippleOffsets == null || paint == null) {
                return;
            }
            for (int rippleOffset : rippleOffsets) {
                if (rippleOffset >= 0) {
                    // The stroke width equals the offset and the radius adds half of that to the
                    // bitmap's half-width. The ring's inner edge therefore stays on the bitmap and
                    // its outer edge moves outward.
                    paint.setStrokeWidth(rippleOffset);
                    // Opacity falls in proportion to growth. For example, an offset of 16 out of
                    // 32 gives an alpha of 255 - 127 = 128.
                    paint.setAlpha(255 - (255 * rippleOffset) / offsetX);
                    if (this.bitmap != null) {
                        canvas.drawCircle(measuredWidth / 2, measuredHeight / 2, rippleOffset / 2 + this.bitmap.getWidth() / 2, paint);
                    }
                }
            }
            for (int i = 0; i < rippleOffsets.length; i++) {
                rippleOffsets[i] += 4;
                if (rippleOffsets[i] > offsetX) {
                    // A ring that passes offsetX restarts at 0, not at its staggered negative
                    // value, so the rings keep their spacing.
                    rippleOffsets[i] = 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startRipple() {
        animating = true;
        postInvalidate();
    }

    public void stopRipple() {
        animating = false;
        // Resetting the offsets makes the next startRipple begin from the staggered starting
        // positions.
        resetRipples();
        postInvalidate();
    }

}
