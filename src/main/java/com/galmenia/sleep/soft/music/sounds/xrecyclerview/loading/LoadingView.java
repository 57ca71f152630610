/*
 * Draws 12 bars in a circle around the view centre, fading each bar by its distance behind a
 * moving head, and animates them through a Handler. The refresh task invalidates the view and
 * reposts itself every frameDelay / barCount ms, which is 1000 / 12 = 83 ms, so one turn takes
 * about a second. Visibility changes and detaching stop the task, and onDraw returns early until
 * onSizeChanged has built bounds.
 */
package com.galmenia.sleep.soft.music.sounds.xrecyclerview.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.galmenia.sleep.soft.music.sounds.R;

public class LoadingView extends View {

    private int barCount = 12;
    //动画周期
    private long frameDelay;
    //# View的宽高
    private float width, height;
    //# 每条线的总长度，宽度
    private float barLength, barWidth;
    //# 线宽占线长的比例
    private float widthRatio;
    //# 线最长占总长度的百分比
    private float lengthRatio;
    //#一条线中心到View圆点的距离
    private float barOffset;
    //# 动画中的每一帧  动画到第几帧，默认第0帧
    private int currentFrame;
    //最小透明度
    private int minAlpha;
    private boolean animating;
    private int shape = 0;

    private Paint paint;
    private RectF bounds;//#每一条线
    private int color;//#颜色

    private Handler handler;
    private Runnable refreshTask;

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        // Because animating starts true, the first onDraw posts the refresh task once and then
        // clears the flag, so later draws add no further posts.
        animating = true;
        //颜色
        color = getResources().getColor(R.color.pull_refresh_text);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        minAlpha = 50;
        frameDelay = 1000;
        widthRatio = 1 / 3f;
        lengthRatio = 0.5f;
        handler = new Handler();
        refreshTask = new Runnable() {
            @Override
            public void run() {
                postInvalidate();
                handler.postDelayed(refreshTask, frameDelay / barCount);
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
        if (width == 0 || height == 0 || bounds == null) {
            return;
        }
        canvas.translate(width / 2f, height / 2f);
        paint.setColor(color);
        // 动画到第几帧，默认到0
        currentFrame++;
        // Each draw advances the head by one bar and wraps it, so frame 11 becomes 0 and the
        // brightest bar steps around the circle.
        currentFrame = currentFrame % barCount;
        for (int i = 0; i < barCount; i++) {
            // Rotations accumulate, so each pass turns the canvas another 30 degrees before
            // drawing the same bounds rectangle.
            canvas.rotate(360f / barCount);
            //透明度
            int alpha = (int) ((255f - minAlpha) * ((i - currentFrame + barCount) % barCount) / barCount + minAlpha);
            // The alpha grows linearly from minAlpha with the bar's distance behind the head. With
            // currentFrame 3, bar 3 gets 50 and bar 2 gets 205 * 11 / 12 + 50 = 237.
            paint.setAlpha(alpha);
            switch (shape) {
                case 0:
                    canvas.drawRoundRect(bounds, barWidth / 2, barWidth / 2, paint);
                    break;
                case 1:
                    canvas.drawCircle((bounds.left + bounds.right) / 2f, (bounds.top + bounds.bottom) / 2f, barWidth * 2 / 3f, paint);
                    break;
            }
        }
        if (animating) {
            animating = false;
            //延时刷新
            handler.postDelayed(refreshTask, frameDelay / barCount);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        updateBars();
    }

    private void updateBars() {
        // Example for a 100 by 80 view: the smaller side, 80, is used. Bars are 20 long and about
        // 6.7 wide, and each bar centre sits 30 from the middle, so the outer ends reach 40, half
        // the side.
        float absoluteWidth = width > height ? height : width;
        barLength = absoluteWidth * lengthRatio / 2;
        barWidth = barLength * widthRatio;
        barOffset = absoluteWidth * (1 - lengthRatio / 2) / 2;
        bounds = new RectF(-barWidth / 2, -(barOffset+barLength/2), barWidth / 2, -(barOffset-barLength/2));
    }

    @Override
    public void setVisibility(int visibility) {
        switch (visibility) {
            case View.VISIBLE:
                startAnimation();
                break;
            case View.INVISIBLE:
                stopAnimation();
                break;
            case View.GONE:
                stopAnimation();
                break;
        }
        super.setVisibility(visibility);
    }

    @Override
    protected void onAttachedToWindow() {
        if (!animating) {
            startAnimation();
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }

    public void startAnimation() {
        // Stopping first removes any pending post, so repeated calls never leave two copies of the
        // task running.
        stopAnimation();
        handler.post(refreshTask);
    }

    public void stopAnimation() {
        animating = false;
        handler.removeCallbacks(refreshTask);
    }
}
