/*
 * Adapter for the vertical main list, whose rows are either a category title or a horizontal list
 * of music tiles, as chosen by the TypeResolver given at construction. Title rows bind their text
 * and open the category held by the row after them. List rows get a nested RecyclerView with a
 * MusicAdapter that is built once and refilled on each bind. All nested lists share one view pool,
 * and the music click listener is passed down to their adapters.
 */
package com.galmenia.sleep.soft.music.sounds.xrecyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.daltedex.business.bbase;
import com.galmenia.sleep.soft.music.sounds.R;
import com.galmenia.sleep.soft.music.sounds.xrecyclerview.listener.TypeResolver;
import com.galmenia.sleep.soft.music.sounds.adapter.xrecyclerview.models.ScrollPositionHolder;
import com.galmenia.sleep.soft.music.sounds.adapter.xrecyclerview.models.VerticalModel;

import java.util.ArrayList;
import java.util.List;

public class VerticalAdapter extends BaseRecyclerAdapter<VerticalModel> {

    private MusicAdapter.OnMusicClickListener musicClickListener;

    public interface OnCategoryClickListener {
        void onCategoryClick(VerticalModel item);
    }

    private OnCategoryClickListener categoryClickListener;

    /**
     * Shared by every nested list, so tiles scrolled out of one row can be reused by another.
     */
    private RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();

    public VerticalAdapter(Context context, List<VerticalModel> list, TypeResolver<VerticalModel> typeResolver) {
        super(context, list, typeResolver);
    }

    @Override
    public void convertItem(int position, CommonViewHolder holder, VerticalModel item) {
        // Rows are told apart by the layout the holder was inflated with, not by the view type.
        if (holder.layoutId == R.layout.layout_vertical_title_view) {
            holder.setText2(R.id.tv_vertical_title, item.title);

            ImageView imageView = holder.getItemView().findViewById(R.id.vertical_right_icon);
            imageView.setOnClickListener(v -> {
                if (categoryClickListener != null) {
                    // Assumes each title row is directly followed by the list row of its category.
                    // The position is the one captured when the row was bound.
                    bbase.usage().record("enter_category", items.get(position + 1).title);
                    categoryClickListener.onCategoryClick(items.get(position + 1));
                }
            });

        } else if (holder.layoutId == R.layout.layout_horizon_list_view) {
            RecyclerView view = (RecyclerView) holder.findView(R.id.horizon_recycler_view);
            bindHorizontalList(view, item, position);
        }
    }

    private void bindHorizontalList(RecyclerView rv, VerticalModel item, int position) {
        rv.setTag(item);

        MusicAdapter horizonAdapter = (MusicAdapter) rv.getAdapter();

        // A recycled RecyclerView keeps its adapter, so this setup runs only the first time. The
        // category and click listener taken here stay with that adapter across later binds, so
        // setMusicClickListener must be called before rows are first bound.
        if (horizonAdapter == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setInitialPrefetchItemCount(6);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            horizonAdapter = new MusicAdapter(context, new ArrayList(), R.layout.adapter_music_horizon_item, item.title);
            if (musicClickListener != null) {
                horizonAdapter.setClickListener(musicClickListener);
            }

            rv.setRecycledViewPool(recycledViewPool);
            rv.setHasFixedSize(true);
            rv.setLayoutManager(layoutManager);
            rv.setItemAnimator(new DefaultItemAnimator());
            rv.setAdapter(horizonAdapter);
        }

        horizonAdapter.setParentPosition(position);
        int size = item.datas.size();
        // Shows at most show_nums entries. With 5 entries and show_nums 3 the first 3 appear, and
        // with show_nums 8 all 5 appear.
        horizonAdapter.setData(item.datas.subList(0, item.show_nums < size ? item.show_nums : size));
        // Needed because setData does not notify.
        horizonAdapter.notifyDataSetChanged();
        //水平列表列表加载数据之后移动位置
        ScrollPositionHolder.scrollToPositionWithOffset(rv);
    }

    public void setCategoryClickListener(OnCategoryClickListener categoryClickListener) {
        this.categoryClickListener = categoryClickListener;
    }

    public void setMusicClickListener(MusicAdapter.OnMusicClickListener musicClickListener) {
        this.musicClickListener = musicClickListener;

    }
}
