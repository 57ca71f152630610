/*
 * Vertical picker in which a single int offset records how far the list has scrolled, with the
 * item at offset / rowHeight sitting in the middle row. A touch moves offset directly. On release
 * the wheel either flings through the OverScroller or settles, and computeScroll copies scroller
 * positions into offset until settle lands exactly on a row. finishScrolling then reports a
 * changed selection and the end of the scroll, and the scrolling flag brackets onScrollStart and
 * onScrollEnd.
 */
package com.galmenia.sleep.soft.music.sounds.ui.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel: the item in the middle row is the selected one. It is dragged or flung and
 * always comes to rest on an item.
 */
public class WheelView extends View {

    public interface OnItemSelectedListener {
        void onItemSelected(int index, String item);
    }

    public interface WheelScrollListener {
        void onScrollStart();

        void onScrollEnd();
    }

    /**
     * Rows shown at once; odd, so one sits in the middle.
     */
    private static final int VISIBLE_ROWS = 5;

    private final List<String> items = new ArrayList<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    /**
     * Twice the font spacing of the 20sp text; every row position and every settled offset is a
     * multiple of it.
     */
    private final float rowHeight;
    /**
     * Set from the first touch event until up or cancel releases it; computeScroll reads null as
     * no finger being down.
     */
    private VelocityTracker velocityTracker;
    private OnItemSelectedListener selectedListener;
    private WheelScrollListener scrollListener;
    /**
     * Distance scrolled from item 0 being in the middle row.
     */
    private int offset;
    private float lastTouchY;
    /**
     * True from a touch down until finishScrolling; computeScroll does nothing while it is false.
     */
    private boolean scrolling;
    /**
     * Holds -1 until setItems, so the first finished scroll reports whatever item it lands on.
     */
    private int selectedIndex = -1;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics()));
        rowHeight = textPaint.getFontSpacing() * 2;
    }

    /**
     * Replaces the items and puts selectedIndex in the middle row, without telling the listener.
     */
    public void setItems(List<String> newItems, int selectedIndex) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        // Stops a fling or snap, so computeScroll does not overwrite the new offset.
        scroller.forceFinished(true);
        // With 10 items, 12 becomes 9 and -3 becomes 0; an empty list uses 0.
        int index = items.isEmpty() ? 0 : Math.max(0, Math.min(selectedIndex, items.size() - 1));
        // The cast truncates, but settle rounds offset / rowHeight, so the selected row still
        // counts as settled.
        offset = (int) (index * rowHeight);
        this.selectedIndex = index;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.selectedListener = listener;
    }

    public void setOnInterScrollListener(WheelScrollListener listener) {
        this.scrollListener = listener;
    }

    private int maxOffset() {
        return (int) (Math.max(0, items.size() - 1) * rowHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for five rows of height; resolveSize keeps it within the parent's limit.
        int height = resolveSize((int) (rowHeight * VISIBLE_ROWS), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (items.isEmpty()) {
            return;
        }
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        int first = Math.max(0, (int) ((offset - centerY) / rowHeight) - 1);
        // Only rows within half the view height of the middle are drawn, plus one more on each
        // side; truncation toward zero can make first -1 before the clamp.
        int last = Math.min(items.size() - 1, (int) ((offset + centerY) / rowHeight) + 1);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Ascent is negative, so this shift centres the text's glyph box on rowCenter.
        float baselineShift = -(metrics.ascent + metrics.descent) / 2;
        for (int i = first; i <= last; i++) {
            float rowCenter = centerY + i * rowHeight - offset;
            // Rows fade as they move away from the middle.
            float distance = Math.min(1f, Math.abs(rowCenter - centerY) / centerY);
            // Alpha is 255 on the middle row and falls to 51 at half the view height away.
            textPaint.setAlpha((int) (255 * (1f - 0.8f * distance)));
            canvas.drawText(items.get(i), centerX, rowCenter + baselineShift, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) {
            // An empty wheel does not take touches.
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastTouchY = event.getY();
                startScrolling();
                // Stops an enclosing scrolling parent from taking the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                // Moving the finger up increases offset and brings later items to the middle;
                // offset stays between 0 and maxOffset.
                offset = Math.max(0, Math.min(maxOffset(), (int) (offset + lastTouchY - y)));
                lastTouchY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocity = (int) velocityTracker.getYVelocity();
                if (Math.abs(velocity) > minFlingVelocity) {
                    // Velocity is negated because offset grows as the finger moves up; the fling
                    // may stop between rows, and computeScroll then calls settle.
                    scroller.fling(0, offset, 0, -velocity, 0, 0, 0, maxOffset());
                    postInvalidateOnAnimation();
                } else {
                    settle();
                }
                // Releasing the tracker lets computeScroll know the finger is up.
                releaseTracker();
                return true;
            case MotionEvent.ACTION_CANCEL:
                settle();
                releaseTracker();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void releaseTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void startScrolling() {
        if (!scrolling) {
            scrolling = true;
            if (scrollListener != null) {
                scrollListener.onScrollStart();
            }
        }
    }

    /**
     * Glides to the nearest item, or ends the scroll if already on one.
     */
    private void settle() {
        // With rowHeight 50 and offset 130, round(2.6) is 3, so a 200 ms scroll of +20 lands on
        // 150.
        int target = Math.round(offset / rowHeight);
        int targetOffset = (int) (target * rowHeight);
        if (targetOffset != offset) {
            scroller.startScroll(0, offset, 0, targetOffset - offset, 200);
            postInvalidateOnAnimation();
        } else {
            finishScrolling(target);
        }
    }

    private void finishScrolling(int index) {
        scrolling = false;
        // The item listener hears only of a changed index, while onScrollEnd comes after every
        // scroll.
        if (index != selectedIndex) {
            selectedIndex = index;
            if (selectedListener != null) {
                selectedListener.onItemSelected(index, items.get(index));
            }
        }
        if (scrollListener != null) {
            scrollListener.onScrollEnd();
        }
    }

    @Override
    public void computeScroll() {
        if (!scrolling) {
            return;
        }
        // Copies scroller positions into offset while the scroller runs. Once it is done and no
        // finger is down, settle either starts a snap or finishes, which clears scrolling and ends
        // these calls. During a drag nothing happens here.
        if (scroller.computeScrollOffset()) {
            offset = scroller.getCurrY();
            postInvalidateOnAnimation();
        } else if (velocityTracker == null) {
            settle();
        }
    }
}
