/*
 * Keeps a scroll position on the object stored as a RecyclerView's tag. setPositionAndOffset
 * records the first child's adapter position and left edge, and scrollToPositionWithOffset applies
 * them back. Both return quietly when the view is null or its tag is not a ScrollPositionHolder,
 * and both cast the layout manager to LinearLayoutManager.
 */
package com.galmenia.sleep.soft.music.sounds.adapter.xrecyclerview.models;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 保存和恢复滚动位置
 */
public class ScrollPositionHolder {

    private int lastPosition;
    private int lastOffset;

    public static void setPositionAndOffset(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }
        if (recyclerView.getTag() == null || !(recyclerView.getTag() instanceof ScrollPositionHolder)) {
            return;
        }
        ScrollPositionHolder model = (ScrollPositionHolder) recyclerView.getTag();
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        View topView = layoutManager.getChildAt(0);
        // With no children there is nothing to record, so the earlier values, or 0 and 0, stay.
        if (topView != null) {
            model.lastPosition = layoutManager.getPosition(topView);
            model.lastOffset = topView.getLeft();
        }
    }

    public static void scrollToPositionWithOffset(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }
        if (recyclerView.getTag() == null || !(recyclerView.getTag() instanceof ScrollPositionHolder)) {
            return;
        }
        ScrollPositionHolder model = (ScrollPositionHolder) recyclerView.getTag();
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        layoutManager.scrollToPositionWithOffset(model.lastPosition, model.lastOffset);
    }
}
