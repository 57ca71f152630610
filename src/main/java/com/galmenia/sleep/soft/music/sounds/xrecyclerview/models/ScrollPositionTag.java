/*
 * Saves and restores the scroll position of a RecyclerView whose tag is a ScrollPositionTag,
 * keeping the values in that tag object. Call setPositionAndOffset while the list is laid out and
 * scrollToPositionWithOffset later. Both do nothing unless the tag is this type, and both cast the
 * layout manager to LinearLayoutManager.
 */
package com.galmenia.sleep.soft.music.sounds.xrecyclerview.models;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ScrollPositionTag {
    private int lastPosition;
    private int lastOffset;

    /**
     * 首先要设置 recyclerview的LayoutManager
     */
    public static void setPositionAndOffset(RecyclerView recyclerView) {
        if (recyclerView != null && recyclerView.getTag() != null && recyclerView.getTag() instanceof ScrollPositionTag) {
            ScrollPositionTag positionTag = (ScrollPositionTag) recyclerView.getTag();
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // 获取可视的第一个view
            View topView = layoutManager.getChildAt(0);
            if (topView != null) {
                // 获取与该view的左边的偏移量
                positionTag.lastPosition = layoutManager.getPosition(topView);
                // The offset is the first child's left edge, which scrollToPositionWithOffset
                // later applies as the distance from the start.
                positionTag.lastOffset = topView.getLeft();

            }
        }
    }
    /**
     * 恢复记录的位置和偏移量
     */
    public static void scrollToPositionWithOffset(RecyclerView recyclerView) {
        if (recyclerView != null && recyclerView.getTag() != null && recyclerView.getTag() instanceof ScrollPositionTag) {
            ScrollPositionTag positionTag = (ScrollPositionTag) recyclerView.getTag();
            LinearLayoutManager layoutManager= (LinearLayoutManager)recyclerView.getLayoutManager();
            layoutManager.scrollToPositionWithOffset(positionTag.lastPosition, positionTag.lastOffset);
        }
    }

}
