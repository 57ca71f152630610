package com.galmenia.sleep.soft.music.sounds.adapter.xrecyclerview.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.galmenia.sleep.soft.music.sounds.adapter.xrecyclerview.listener.XRecyclerViewConstants;

/**
 * Wraps a list's own adapter with the refresh header as the first row and, while loading more is
 * on, the loading footer as the last row. The list's own view types must not clash with the
 * header and footer types.
 */
public class WrapAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final RecyclerView.Adapter adapter;
    private final View refreshHeader;
    private final View footer;
    private boolean footerShown;

    public WrapAdapter(RecyclerView.Adapter adapter, View refreshHeader, View footer, boolean footerShown) {
        this.adapter = adapter;
        this.refreshHeader = refreshHeader;
        this.footer = footer;
        this.footerShown = footerShown;
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return adapter;
    }

    /**
     * Header rows before the list's own rows, not counting the refresh header; this list has none.
     */
    public int getHeadersCount() {
        return 0;
    }

    public void setFooterShown(boolean footerShown) {
        if (this.footerShown != footerShown) {
            this.footerShown = footerShown;
            notifyDataSetChanged();
        }
    }

    private int innerCount() {
        return adapter == null ? 0 : adapter.getItemCount();
    }

    @Override
    public int getItemCount() {
        return 1 + getHeadersCount() + innerCount() + (footerShown ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return XRecyclerViewConstants.TYPE_REFRESH_HEADER;
        }
        int innerPosition = position - 1 - getHeadersCount();
        if (innerPosition >= innerCount()) {
            return XRecyclerViewConstants.TYPE_FOOTER;
        }
        return adapter.getItemViewType(innerPosition);
    }

    @Override
    public long getItemId(int position) {
        int innerPosition = position - 1 - getHeadersCount();
        if (position > 0 && innerPosition < innerCount()) {
            return adapter.getItemId(innerPosition);
        }
        return RecyclerView.NO_ID;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == XRecyclerViewConstants.TYPE_REFRESH_HEADER) {
            return new FixedViewHolder(refreshHeader);
        }
        if (viewType == XRecyclerViewConstants.TYPE_FOOTER) {
            return new FixedViewHolder(footer);
        }
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FixedViewHolder) {
            return;
        }
        adapter.onBindViewHolder(holder, position - 1 - getHeadersCount());
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (!(holder instanceof FixedViewHolder)) {
            adapter.onViewRecycled(holder);
        }
    }

    /**
     * Holder of the header or footer view, which the wrapper owns and never rebinds.
     */
    private static class FixedViewHolder extends RecyclerView.ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
        }
    }
}
