/*
 * Spinner of twelve dots around the view centre with graded transparency, so the pattern steps
 * round on each frame. A self-reposting Runnable on a Handler invalidates the view every
 * animDuration / dotCount ms, and onDraw advances the pattern each time it runs. The first onDraw
 * starts this loop. startAnimation, stopAnimation, visibility changes and window attach and detach
 * restart or stop it.
 */
package com.galmenia.sleep.soft.music.sounds.adapter.xrecyclerview.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.galmenia.sleep.soft.music.sounds.R;

/**
 * 加载中的图标
 */
public class LoadingView extends View {

    private static final int SHAPE_ROUND_RECT = 0;
    private static final int SHAPE_CIRCLE = 1;

    private float viewWidth;
    private float viewHeight;
    private RectF arcBounds;
    private Paint paint;

    private int shape = SHAPE_ROUND_RECT;
    private int dotCount = 12;

    private int minAlpha;
    private int color;

    private long animDuration;
    private float dotLengthRatio;
    private float dotWidthRatio;
    private float dotLength;
    private float dotWidth;
    private float dotOffset;
    /**
     * Index of the faintest dot. It advances by one modulo dotCount on every onDraw, so any
     * redraw, not only the timer, moves the spinner.
     */
    private int currentDot;

    /**
     * Set true in init so that the first onDraw starts the loop. Afterwards it is false, so
     * onAttachedToWindow restarts the loop.
     */
    private boolean running;
    private Handler handler;
    private Runnable refreshTask;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        running = true;
        color = getResources().getColor(R.color.pull_refresh_text);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        minAlpha = 50;
        animDuration = 1000;
        dotLengthRatio = 1f / 2;
        dotWidthRatio = 1f / 3;

        handler = new Handler();
        refreshTask = new Runnable() {
            @Override
            public void run() {
                LoadingView.this.postInvalidate();
                // Reposting itself keeps the loop going, with 1000 / 12 = 83 ms between frames
                // under long division.
                handler.postDelayed(refreshTask, animDuration / dotCount);
            }
        };
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Nothing is drawn until onSizeChanged has supplied a size and built arcBounds.
        if (viewWidth == 0 || viewHeight == 0 || arcBounds == null) {
            return;
        }

        canvas.translate(viewWidth / 2, viewHeight / 2);
        paint.setColor(color);

        currentDot = (++currentDot) % dotCount;

        int i;
        for (i = 0; i < dotCount; i++) {
            // Each pass rotates the canvas a further 360 / 12 = 30 degrees, so the same arcBounds
            // lands at each dot position.
            canvas.rotate(360f / dotCount);
            // With currentDot 0, dot 0 gets alpha 50 and dot 11 gets 11 * 205 / 12 + 50, truncated
            // to 237.
            int alpha = (int) ((i - currentDot + dotCount) % dotCount * (255f - minAlpha) / dotCount + minAlpha);
            paint.setAlpha(alpha);
            switch (shape) {
                case SHAPE_ROUND_RECT:
                    canvas.drawRoundRect(arcBounds, dotWidth / 2, dotWidth / 2, paint);
                    break;
                case SHAPE_CIRCLE:
                    canvas.drawCircle((arcBounds.left + arcBounds.right) / 2, (arcBounds.top + arcBounds.bottom) / 2, dotWidth * 2 / 3, paint);
                    break;
            }
        }
        if (running) {
            running = false;
            handler.postDelayed(refreshTask, animDuration / dotCount);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        this.viewWidth = w;
        this.viewHeight = h;

        updateDimensions();
    }


    private void updateDimensions() {
        // Sizes use the shorter side. For example, a 100-pixel side gives dot length 25, width
        // about 8.3 and offset 37.5, with a rectangle from 50 to 25 pixels above the centre.
        float min = viewWidth > viewHeight ? viewHeight : viewWidth;
        dotLength = min * dotLengthRatio / 2;
        dotWidth = dotLength * dotWidthRatio;
        dotOffset = min * (1 - dotLengthRatio / 2) / 2;
        arcBounds = new RectF(-dotWidth / 2, -(dotOffset + dotLength / 2), dotWidth / 2, -(dotOffset - dotLength / 2));
    }


    @Override
    public void setVisibility(int visibility) {
        // GONE and INVISIBLE stop the refresh loop and VISIBLE restarts it, so hidden spinners
        // post no frames.
        switch (visibility) {
            case View.GONE:
                stopAnimation();
                break;
            case View.VISIBLE:
                startAnimation();
                break;
            case View.INVISIBLE:
                stopAnimation();
                break;
        }
        super.setVisibility(visibility);
    }


    @Override
    protected void onAttachedToWindow() {
        if (!running) {
            startAnimation();
        }
        super.onAttachedToWindow();
    }


    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }


    /**
     * Start animation
     */
    public void startAnimation() {
        // Removing pending posts first keeps a single chain of refreshTask running. A second chain
        // would double the frame rate.
        stopAnimation();
        handler.post(refreshTask);
    }

    /**
     * Stop animation
     */
    public void stopAnimation() {
        running = false;
        handler.removeCallbacks(refreshTask);
    }
}
