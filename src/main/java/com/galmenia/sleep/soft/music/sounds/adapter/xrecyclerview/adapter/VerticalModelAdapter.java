/*
 * Builds a vertical list of VerticalModel rows, whose view type chooses between a title row and a
 * horizontal row of music items. Each horizontal row gets a three-column grid backed by a
 * MusicItemAdapter. That adapter is created once per RecyclerView and refilled with the row's
 * items on every bind. All inner grids share one recycled view pool, and the click listener is
 * passed on to the inner adapters.
 */
package com.galmenia.sleep.soft.music.sounds.adapter.xrecyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.galmenia.sleep.soft.music.sounds.R;
import com.galmenia.sleep.soft.music.sounds.adapter.xrecyclerview.listener.ItemTypeResolver;
import com.galmenia.sleep.soft.music.sounds.adapter.xrecyclerview.models.ScrollPositionHolder;
import com.galmenia.sleep.soft.music.sounds.adapter.xrecyclerview.models.VerticalModel;

import java.util.ArrayList;
import java.util.List;

public class VerticalModelAdapter extends BaseListAdapter<VerticalModel> {
    /**
     * One pool for all inner grids, so item views can move between rows that use the same layout.
     */
    private RecyclerView.RecycledViewPool recycledViewPool;
    private MusicItemAdapter.MusicClickListener itemClickListener;

    public VerticalModelAdapter(Context context, List<VerticalModel> dataList,
                                ItemTypeResolver<VerticalModel> typeResolver) {
        super(context, dataList, typeResolver);
        recycledViewPool = new RecyclerView.RecycledViewPool();
    }

    @Override
    public void bindData(final int position, CommonViewHolder holder, VerticalModel model) {
        // Holders are never returned to the outer pool, so each keeps its own nested RecyclerView
        // and adapter.
        holder.setIsRecyclable(false);

        if (holder.viewType == R.layout.layout_vertical_title_view) {
            VerticalModel verticalModel = model;
            holder.setText2(R.id.tv_vertical_title, verticalModel.title);
            View rootView = holder.getRootView();
            LinearLayout menu = (LinearLayout) rootView.findViewById(R.id.vertical_right_layout);
            // Title rows always hide the right-side menu.
            menu.setVisibility(View.GONE);
        } else if (holder.viewType == R.layout.layout_horizon_list_view) {
            RecyclerView recyclerView = (RecyclerView) holder.findView(R.id.horizon_recycler_view);
            bindHorizonList(recyclerView, model, position);
        }
    }

    private void bindHorizonList(RecyclerView recyclerView, VerticalModel verticalModel, int position) {
        // The tag is replaced on every bind, so it refers to the row most recently bound.
        recyclerView.setTag(verticalModel);

        GridLayoutManager layoutManager = null;
        MusicItemAdapter horizonAdapter = (MusicItemAdapter) recyclerView.getAdapter();
        // The adapter, layout manager and pool are set up only once; a reused RecyclerView keeps
        // the title and model its first adapter was built with, and later binds change only the
        // items and the position.
        if (horizonAdapter == null) {
            layoutManager = new GridLayoutManager(context, 3);
            horizonAdapter = new MusicItemAdapter(context, new ArrayList<>(), R.layout.new_adapter_music_horizon_item, verticalModel.title, verticalModel);
            // The listener is copied only here, so a listener set after the first bind never
            // reaches existing inner adapters.
            if (itemClickListener != null) {
                horizonAdapter.setItemClickListener(itemClickListener);
            }

            recyclerView.setRecycledViewPool(recycledViewPool);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(horizonAdapter);
        }
        horizonAdapter.setPosition(position);
        horizonAdapter.replaceItems(verticalModel.datas);
        horizonAdapter.notifyDataSetChanged();
        // Called after the refresh so it acts on the new items.
        ScrollPositionHolder.scrollToPositionWithOffset(recyclerView);
    }

    /**
     * Reaches only inner adapters created after this call.
     */
    public void setItemClickListener(MusicItemAdapter.MusicClickListener listener) {
        itemClickListener = listener;
    }
}
