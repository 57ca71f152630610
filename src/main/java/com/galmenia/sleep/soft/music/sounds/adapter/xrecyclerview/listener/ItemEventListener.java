/*
 * Callbacks for swipe-to-delete and drag-moving of list items, by position.
 */
package com.galmenia.sleep.soft.music.sounds.adapter.xrecyclerview.listener;

/**
 * 滑动删除,拖拽
 */
public interface ItemEventListener {

    void onItemSwiped(int position);

    boolean onItemMove(int fromPosition, int toPosition);
}
