/*
 * Listens to an inner adapter and forwards each change to a WrapAdapter, shifting positions past
 * the headers and one extra slot. bind must be called first. Until recyclerView, wrapAdapter and
 * emptyView are all set, onChanged only forwards the notification and does not toggle the empty
 * view. After a full change, the empty view is shown and the list hidden when the wrapper holds
 * nothing but headers, the extra slot and, if hasFooter is set, the footer.
 */
package com.galmenia.sleep.soft.music.sounds.xrecyclerview.listener;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galmenia.sleep.soft.music.sounds.adapter.xrecyclerview.XRecyclerView;
import com.galmenia.sleep.soft.music.sounds.adapter.xrecyclerview.adapter.WrapAdapter;

public class EmptyViewObserver extends RecyclerView.AdapterDataObserver {
    private XRecyclerView recyclerView;
    private View emptyView;

    private WrapAdapter wrapAdapter;
    private boolean hasFooter=true;

    public void bind(XRecyclerView recyclerView, WrapAdapter wrapAdapter, View emptyView,boolean hasFooter) {
        this.recyclerView = recyclerView;
        this.wrapAdapter = wrapAdapter;
        this.emptyView = emptyView;
        this.hasFooter=hasFooter;
    }

    @Override
    public void onChanged() {
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
        // Example: with 2 headers and a footer, count is 2 + 1 + 1 = 4. A wrapper item count of
        // exactly 4 therefore means no data rows, and the empty view is shown.
        if (recyclerView != null && wrapAdapter != null && emptyView != null) {

            // headers plus the refresh header, plus the footer if present
            int count = wrapAdapter.getHeadersCount() + 1;
            if (hasFooter) {
                count+=1;
            }
            if (wrapAdapter.getItemCount() == count) {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        if (wrapAdapter != null) {
            // The inner position is shifted by the header count plus one. For example, inner
            // position 0 with 2 headers becomes wrapper position 3.
            wrapAdapter.notifyItemRangeInserted(positionStart + wrapAdapter.getHeadersCount() + 1, itemCount);
        }
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        if (wrapAdapter != null) {
            wrapAdapter.notifyItemRangeChanged(positionStart + wrapAdapter.getHeadersCount() + 1, itemCount);
        }
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
        if (wrapAdapter != null) {
            wrapAdapter.notifyItemRangeChanged(positionStart + wrapAdapter.getHeadersCount() + 1, itemCount, payload);
        }
    }


    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        if (wrapAdapter != null) {
            wrapAdapter.notifyItemRangeRemoved(positionStart + wrapAdapter.getHeadersCount() + 1, itemCount);
        }
    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        if (wrapAdapter != null) {
            wrapAdapter.notifyItemMoved(fromPosition, toPosition);
        }
    }
}
