/*
 * Builds the home screen's vertical list. Each VerticalModel is bound as a title row, a horizontal
 * music row or a featured course row, chosen by the layout id that the ItemTypeResolver gives as
 * viewType. Horizontal rows reuse one HorizontalMusicAdapter per RecyclerView and share a single
 * view pool, while featured rows get a fresh CourseAdapter2 on each bind. Title taps go to the
 * category listener with the next model and music taps go to the music listener. Featured taps
 * pass through a storage permission request before the course player opens.
 */
package com.galmenia.sleep.soft.music.sounds.adapter.xrecyclerview.adapter;

import android.Manifest;
import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.daltedex.business.bbase;
import com.galmenia.sleep.soft.music.sounds.R;
import com.galmenia.sleep.soft.music.sounds.adapter.xrecyclerview.listener.ItemTypeResolver;
import com.galmenia.sleep.soft.music.sounds.adapter.xrecyclerview.models.ScrollPositionHolder;
import com.galmenia.sleep.soft.music.sounds.adapter.xrecyclerview.models.VerticalModel;
import com.galmenia.sleep.soft.music.sounds.bean.MusicsBean;
import com.galmenia.sleep.soft.music.sounds.utils.Navigator;
import com.gz.gb.gbpermisson.GbPermission;

import java.util.ArrayList;
import java.util.List;

public class VerticalModelAdapter2 extends BaseListAdapter<VerticalModel> {

    private CategoryClickListener categoryClickListener;
    /**
     * Shared by every horizontal row, so tiles scrolled out of one row can be reused in another.
     */
    private RecyclerView.RecycledViewPool recycledPool = new RecyclerView.RecycledViewPool();

    /**
     * Handed only to HorizontalMusicAdapters created after it is set, so it must be set before the
     * list binds.
     */
    private HorizontalMusicAdapter.HorizontalMusicItemClickListener musicClickListener;

    public VerticalModelAdapter2(Context mContext, List<VerticalModel> models,
                                 ItemTypeResolver<VerticalModel> itemTypeResolver) {
        super(mContext, models, itemTypeResolver);
    }

    /**
     * Storage permissions requested before a featured course opens.
     */
    private String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    @Override
    public void bindData(final int position, CommonViewHolder helper, final VerticalModel item) {

        // viewType holds a layout resource id, so each branch matches one row layout; any other
        // type binds nothing.
        if (helper.viewType == R.layout.layout_vertical_title_view) {
            helper.setText2(R.id.tv_vertical_title,item.title);
            ((LinearLayout) helper.getRootView().findViewById(R.id.vertical_right_layout)).setOnClickListener( view -> {
                if(null != categoryClickListener){
                    bbase.usage().record("enter_category", items.get(position + 1).title);
                    categoryClickListener.onCategoryClick(items.get(position + 1));
                }
            });
        } else if (helper.viewType == R.layout.layout_horizon_list_view) {
            RecyclerView rcvView = (RecyclerView) helper.findView(R.id.horizon_recycler_view);

            bindHorizontalList(rcvView, item, position);
        } else if (helper.viewType == R.layout.layout_rcv_item_featured) {


            bindFeaturedList(position,helper,item);

        }



    }

    private void bindHorizontalList(RecyclerView view, VerticalModel verticalModel, int position){
        // Marks the RecyclerView with the model that is bound to it now.
        view.setTag(verticalModel);


        HorizontalMusicAdapter adapter = (HorizontalMusicAdapter) view.getAdapter();
        // The adapter and layout manager are created only on the first bind of this RecyclerView.
        // Later binds reuse them and only swap the items, so the title, model and listener given
        // here stay with that adapter.
        if (adapter == null) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            // Lets the nested row prefetch 6 tiles ahead of being shown.
            linearLayoutManager.setInitialPrefetchItemCount(6);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            adapter = new HorizontalMusicAdapter(context, new ArrayList<MusicsBean>(), R.layout.adapter_music_horizon_item, verticalModel.title, verticalModel);
            if (null != musicClickListener) {
                adapter.setClickListener(musicClickListener);
            }

            view.setRecycledViewPool(recycledPool);
            view.setHasFixedSize(true);
            view.setLayoutManager(linearLayoutManager);

            view.setItemAnimator(new DefaultItemAnimator());
            view.setAdapter(adapter);
        }
        adapter.setPosition(position);
        int showListSize = verticalModel.datas.size();
        // Shows at most show_nums items. E.g. show_nums 6 with 10 items binds 6, and with 4 items
        // binds 4.
        adapter.replaceItems(verticalModel.datas.subList(0, verticalModel.show_nums < showListSize ?
                verticalModel.show_nums : showListSize));
        adapter.notifyDataSetChanged();

        //恢复预览的位置
        ScrollPositionHolder.scrollToPositionWithOffset(view);
    }

    private void bindFeaturedList(int position, CommonViewHolder helper, VerticalModel verticalModel){
        RecyclerView recyclerView = (RecyclerView) helper.findView(R.id.rcv_featured_sleep);
        // Built on every bind over the full datas, whereas horizontal rows cut their items to
        // show_nums.
        final CourseAdapter2 mAdapter = new CourseAdapter2(context, verticalModel.datas, R.layout.layout_rcv_item_honr_featured);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));


        // A tap passes the list and the tapped index on to the permission request.
        mAdapter.setListener((List<MusicsBean> musics, int pos) -> {
            requestStoragePermissionAndSave(musics,pos,permissions);
        });
        recyclerView.setAdapter(mAdapter);
    }

    public void setCategoryClickListener(CategoryClickListener categoryClickListener) {
        this.categoryClickListener = categoryClickListener;
    }

    public interface CategoryClickListener
    {
        void onCategoryClick(VerticalModel model);
    }

    public void setMusicClickListener(HorizontalMusicAdapter.HorizontalMusicItemClickListener musicClickListener) {
        this.musicClickListener = musicClickListener;
    }

    /**
     * Opens the player only when GbPermission calls onGranted; on denial it shows a short toast
     * and does nothing else.
     */
    private void requestStoragePermissionAndSave(List<MusicsBean> musics, int position, String... permissions) {
        GbPermission.with(context).permission(permissions).onGranted(new com.gz.gb.gbpermisson.action.Action() {
            @Override
            public void onAction(List<String> permissions) {
                // The raw cast needs musics to be an ArrayList at run time, or the tap throws
                // ClassCastException.
                Navigator.startCoursePlayer(context, (ArrayList)musics, position);

            }
        }).onDenied(new com.gz.gb.gbpermisson.action.Action() {
            @Override
            public void onAction(List<String> permissions) {
                Toast.makeText(context, context.getResources().getString(R.string.have_not_sdcard_permission), Toast.LENGTH_SHORT).show();
            }
        }).start();
    }
}
