/*
 * Watches the inner data adapter and relays its changes to the WrapAdapter, shifting positions
 * past the leading header rows. Full data-set changes also switch between the empty view and the
 * list. setup must run first: until it supplies the adapter, every callback returns without doing
 * anything. onChanged also needs the list and the empty view before it touches visibility.
 */
package com.galmenia.sleep.soft.music.sounds.adapter.xrecyclerview.listener;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galmenia.sleep.soft.music.sounds.adapter.xrecyclerview.XRecyclerView;
import com.galmenia.sleep.soft.music.sounds.adapter.xrecyclerview.adapter.WrapAdapter;

/**
 * 空数据,设置显示
 */
public class EmptyViewObserver extends RecyclerView.AdapterDataObserver {
    private View emptyView;
    private XRecyclerView recyclerView;
    private WrapAdapter adapter;
    /**
     * Counts one extra trailing row when computing the empty size; it stays true until setup
     * overrides it.
     */
    private boolean hasFooter = true;

    public void setup(XRecyclerView recyclerView, WrapAdapter adapter, View emptyView, boolean isFooter) {

        this.recyclerView = recyclerView;
        this.adapter = adapter;
        this.emptyView = emptyView;
        this.hasFooter=isFooter;
    }

    @Override
    public void onChanged() {
        // The wrapper is notified even while the list or the empty view is not set yet.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (recyclerView == null || adapter == null || emptyView == null) {
            // 做个保护
            return;
        }
        // Rows present with no data are the headers plus one, plus the footer when hasFooter is
        // set. For example, 2 headers with a footer gives 4, so a wrapper count of 4 shows the
        // empty view and hides the list.
        int originSize = adapter.getHeadersCount() + 1;
        if (hasFooter) {
            ++originSize;
        }
        if (adapter.getItemCount() == originSize) {
            // 说明没有数据
            emptyView.setVisibility(View.VISIBLE);
            // 隐藏掉recyclerView
            recyclerView.setVisibility(View.GONE);
        } else {
            // 隐藏emptyView
            emptyView.setVisibility(View.GONE);
            // 有数据
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Range callbacks are passed to the wrapper shifted past the refresh header and the headers,
     * and never toggle the empty view; only onChanged does that.
     */
    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        if (adapter == null) {
            return;
        }
        // Example: with 2 headers, an insert at data position 0 is reported at wrapper position 3.
        adapter.notifyItemRangeInserted(positionStart + adapter.getHeadersCount() + 1, itemCount);
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        if (adapter == null) {
            return;
        }
        adapter.notifyItemRangeChanged(positionStart + adapter.getHeadersCount() + 1, itemCount);
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
        if (adapter == null) {
            return;
        }
        adapter.notifyItemRangeChanged(positionStart + adapter.getHeadersCount() + 1, itemCount, payload);
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        if (adapter == null) {
            return;
        }
        adapter.notifyItemRangeRemoved(positionStart + adapter.getHeadersCount() + 1, itemCount);
    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        if (adapter == null) {
            return;
        }
        adapter.notifyItemMoved(fromPosition, toPosition);
    }
}
