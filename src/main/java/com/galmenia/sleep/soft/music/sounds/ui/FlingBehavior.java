/*
 * Customises the app bar's nested fling. onNestedPreScroll records whether the latest pre-scroll
 * moved down, meaning dy is positive. onNestedFling uses that flag to set the sign of the fling
 * velocity. For a RecyclerView target with a negative velocity, it also reports the fling as
 * consumed once the first visible item lies beyond adapter position 3.
 */
package com.galmenia.sleep.soft.music.sounds.ui;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class FlingBehavior extends AppBarLayout.Behavior {

    private static final int childPositionThreshold = 3;

    private boolean scrollingDown;

    public FlingBehavior() {
        super();
    }

    public FlingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY, boolean consumed) {
        // Forces the velocity sign to agree with the last scroll direction: positive after a
        // downward scroll, negative otherwise, e.g. -800 after a downward scroll becomes 800.
        if ((velocityY > 0 && !scrollingDown) || (velocityY < 0 && scrollingDown)) {
            velocityY = velocityY * -1;
        }
        if (target instanceof RecyclerView && velocityY < 0) {
            final RecyclerView recyclerView = (RecyclerView) target;
            final View firstChild = recyclerView.getChildAt(0);
            final int childAdapterPosition = recyclerView.getChildAdapterPosition(firstChild);
            // Consumed only when the first visible child's adapter position exceeds
            // childPositionThreshold, e.g. position 5 gives true and position 2 gives false.
            consumed = childAdapterPosition > childPositionThreshold;
        }
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        // Recorded after the superclass call, so the next fling sees the direction of the
        // pre-scroll before it.
        scrollingDown = dy > 0;
    }
}
