/*
 * Wraps the caller's adapter in a WrapAdapter that adds a private refresh header row and a
 * load-more footer. Touches at the top of the list resize the header, and on release they either
 * start a refresh or collapse it. A scroll listener added by setupLayout starts load-more, so
 * setupLayout must be called for that to work. loadEndObserver on the inner adapter ends both, so
 * the caller finishes a load by notifying its own adapter.
 */
package com.galmenia.sleep.soft.music.sounds.adapter.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galmenia.sleep.soft.music.sounds.adapter.xrecyclerview.adapter.WrapAdapter;
import com.galmenia.sleep.soft.music.sounds.adapter.xrecyclerview.listener.EmptyViewObserver;
import com.galmenia.sleep.soft.music.sounds.adapter.xrecyclerview.listener.PullRefreshListener;
import com.galmenia.sleep.soft.music.sounds.adapter.xrecyclerview.listener.XRecyclerViewConstants;
import com.galmenia.sleep.soft.music.sounds.adapter.xrecyclerview.loading.LoadingMoreFooter;
import com.galmenia.sleep.soft.music.sounds.adapter.xrecyclerview.loading.LoadingView;
import com.galmenia.sleep.soft.music.sounds.utils.ScreenUtils;

/**
 * Vertical list with pull-to-refresh at the top and load-more at the bottom. Pulling the list down
 * past the header's height and letting go asks the listener to refresh; scrolling to the end asks
 * it to load more. Either ends when the list's data changes.
 */
public class XRecyclerView extends RecyclerView {

    private static final int STATE_LOADING = 16;
    private static final int STATE_COMPLETE = 17;

    /**
     * Both start enabled. canRefresh is read on each touch, and canLoadMore also decides whether
     * the WrapAdapter shows its footer.
     */
    private boolean canRefresh = true;
    private boolean canLoadMore = true;
    /**
     * Set when onLoadMore is sent and cleared in endLoading. It blocks repeated load requests
     * while one is pending.
     */
    private boolean loadingMore;
    /**
     * -1 means no gesture is in progress, and the next MOVE then starts measuring from its own
     * position.
     */
    private float lastY = -1;
    private XRecyclerViewConstants.LoadActionListener loadingListener;
    private WrapAdapter wrapAdapter;
    private final RefreshHeader refreshHeader;
    private final LoadingMoreFooter footer;
    private final EmptyViewObserver emptyViewObserver = new EmptyViewObserver();
    /**
     * Any change of the list's data ends a refresh or a load in progress.
     */
    private final AdapterDataObserver loadEndObserver = new AdapterDataObserver() {
        // Only these three callbacks are overridden. Range updates and moves keep the base class's
        // empty handlers and leave a load running.
        @Override
        public void onChanged() {
            endLoading();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            endLoading();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            endLoading();
        }
    };

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        refreshHeader = new RefreshHeader(context);
        footer = new LoadingMoreFooter(context);
        footer.setVisibility(GONE);
    }

    public void setCanRefresh(boolean canRefresh) {
        this.canRefresh = canRefresh;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
        if (wrapAdapter != null) {
            wrapAdapter.setFooterShown(canLoadMore);
        }
    }

    public void setLoadingListener(XRecyclerViewConstants.LoadActionListener listener) {
        this.loadingListener = listener;
    }

    /**
     * Gives the list its vertical layout and starts watching for the end of the list.
     */
    public void setupLayout() {
        setLayoutManager(new LinearLayoutManager(getContext()));
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Checked only when scrolling stops, so a fling past the end triggers one check,
                // not one per frame.
                if (newState == SCROLL_STATE_IDLE) {
                    checkLoadMore();
                }
            }
        });
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Observers move from the old inner adapter to the new one, so a replaced adapter can no
        // longer end loading or drive the empty view.
        if (wrapAdapter != null && wrapAdapter.getInnerAdapter() != null) {
            wrapAdapter.getInnerAdapter().unregisterAdapterDataObserver(emptyViewObserver);
            wrapAdapter.getInnerAdapter().unregisterAdapterDataObserver(loadEndObserver);
        }
        wrapAdapter = new WrapAdapter(adapter, refreshHeader, footer, canLoadMore);
        super.setAdapter(wrapAdapter);
        if (adapter != null) {
            emptyViewObserver.setup(this, wrapAdapter, null, canLoadMore);
            adapter.registerAdapterDataObserver(emptyViewObserver);
            adapter.registerAdapterDataObserver(loadEndObserver);
        }
    }

    private void checkLoadMore() {
        // A load is never started while one is pending or while the header is refreshing.
        if (!canLoadMore || loadingMore || loadingListener == null || wrapAdapter == null
                || refreshHeader.isRefreshing()) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        int lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        // Only when the footer row is on screen below at least one of the list's own rows.
        int fixedRows = 2 + wrapAdapter.getHeadersCount();
        // Example: with no extra headers fixedRows is 2. A wrapper count of 3 with last visible
        // position 2 starts a load, while a count of 2 never does.
        if (lastVisible >= wrapAdapter.getItemCount() - 1 && wrapAdapter.getItemCount() > fixedRows) {
            // The flag is set before the listener is called. A listener that answers at once with
            // a data change therefore still reaches endLoading with loadingMore true.
            loadingMore = true;
            footer.setState(STATE_LOADING);
            loadingListener.onLoadMore();
        }
    }

    private void endLoading() {
        // Runs on every data change, including ones no load caused, and resets whichever of
        // load-more and refresh is active.
        if (loadingMore) {
            loadingMore = false;
            footer.setState(STATE_COMPLETE);
            footer.setVisibility(GONE);
        }
        if (refreshHeader.isRefreshing()) {
            refreshHeader.reset();
        }
    }

    private boolean isAtTop() {
        return !canScrollVertically(-1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!canRefresh || loadingListener == null) {
            return super.onTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastY == -1) {
                    lastY = e.getRawY();
                }
                float deltaY = e.getRawY() - lastY;
                lastY = e.getRawY();
                // Pulling down grows the header, and once it is partly open, upward moves shrink
                // it too. The event is consumed so the list does not scroll at the same time.
                if (isAtTop() && !refreshHeader.isRefreshing()
                        && (deltaY > 0 || refreshHeader.getVisibleHeight() > 0)) {
                    refreshHeader.pullBy(deltaY / XRecyclerViewConstants.DRAG_RATE);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (!refreshHeader.isRefreshing() && refreshHeader.getVisibleHeight() > 0) {
                    // Releasing at or beyond full height starts a refresh, and releasing short of
                    // it collapses the header. The header opens to full height before the listener
                    // is told.
                    if (refreshHeader.isPulledFar()) {
                        refreshHeader.onRefresh();
                        loadingListener.onRefresh();
                    } else {
                        refreshHeader.reset();
                    }
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    /**
     * First row: grows with the pull; once refreshing it stays open with its spinner until reset.
     */
    private static class RefreshHeader extends LinearLayout implements PullRefreshListener {

        private final int fullHeight;
        private final LoadingView loadingView;
        private boolean refreshing;

        RefreshHeader(Context context) {
            super(context);
            // fullHeight is both the open height while refreshing and the pull needed to trigger a
            // refresh.
            fullHeight = ScreenUtils.dpToPx(context, 60);
            setGravity(Gravity.CENTER);
            loadingView = new LoadingView(context);
            int spinnerSize = ScreenUtils.dpToPx(context, 30);
            addView(loadingView, new LinearLayout.LayoutParams(spinnerSize, spinnerSize));
            // The header starts at height 0, and its visible height is its layout height, so it
            // takes no space until pulled.
            setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        }

        int getVisibleHeight() {
            return getLayoutParams().height;
        }

        private void setVisibleHeight(int height) {
            ViewGroup.LayoutParams params = getLayoutParams();
            params.height = Math.max(0, height);
            setLayoutParams(params);
        }

        void pullBy(float distance) {
            // The new height becomes a fraction of fullHeight, and onPull turns it back into whole
            // pixels by truncation. Example: with fullHeight 180 and 90 visible, a 10.7 pull gives
            // 100.7/180, which becomes 100.
            onPull((getVisibleHeight() + distance) / fullHeight);
        }

        boolean isPulledFar() {
            return getVisibleHeight() >= fullHeight;
        }

        @Override
        public void onPull(float fraction) {
            setVisibleHeight((int) (fraction * fullHeight));
        }

        @Override
        public void onRefresh() {
            refreshing = true;
            setVisibleHeight(fullHeight);
        }

        @Override
        public boolean isRefreshing() {
            return refreshing;
        }

        void reset() {
            refreshing = false;
            setVisibleHeight(0);
        }
    }
}
