/*
 * Shared view-type codes for refresh header, headers and footer, plus a drag rate and
 * refresh/load-more callbacks.
 */
package com.galmenia.sleep.soft.music.sounds.adapter.xrecyclerview.listener;

public interface XRecyclerViewConstants {

    int TYPE_REFRESH_HEADER = 10000;
    int TYPE_NORMAL_HEADER = 10001;
    int TYPE_FOOTER = 10002;
    float DRAG_RATE = 3f;

    interface LoadActionListener {
        void onRefresh();
        void onLoadMore();
    }
}
