/*
 * Binds each MusicItemEntity row to a title and a nested four-column grid that shows the row's
 * verticalData datas through a MusicSelectAdapter. All nested grids share one recycled view pool
 * held by the outer adapter. The listener given to setSubItemClick is passed to each inner adapter
 * only when convert creates it, so it must be set before rows are bound. Scrolling any inner grid
 * pauses Glide image requests until that grid goes idle.
 */
package com.galmenia.sleep.soft.music.sounds.adapter.xrecyclerview.adapter

import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmenia.sleep.soft.music.sounds.R
import com.galmenia.sleep.soft.music.sounds.bean.MusicItemEntity

class SoundSelectAdapter() : BaseQuickAdapter<MusicItemEntity, BaseViewHolder>(R.layout.item_music_layout) {
    /**
     * With one pool for all rows, inner grids can reuse item views made for other rows instead of
     * inflating new ones.
     */
    private val viewPool = RecyclerView.RecycledViewPool()

    var mInorItemClick: MusicSelectAdapter.OnSelectionChangedListener? = null


    override fun convert(helper: BaseViewHolder?, item: MusicItemEntity?) {

        helper?.getView<TextView>(R.id.tv_title)?.text = item?.musicTitle
        val bottom_recycler_view = helper?.getView<RecyclerView>(R.id.rv_recyclerview)
        bottom_recycler_view?.tag = item?.verticalData
        // A new, empty inner adapter is built on every bind, and replaceItems fills it at the end.
        val musicsAdapter = MusicSelectAdapter(mContext, R.layout.sound_mix_select_horizon_item, ArrayList());
        if (mInorItemClick != null) {
            musicsAdapter.setListener(mInorItemClick!!)
        }

        bottom_recycler_view?.setHasFixedSize(true)
        bottom_recycler_view?.isNestedScrollingEnabled = false
        val musicSelectCgm = GridLayoutManager(mContext, 4)


        // With 4 columns, prefetching 20 items covers five grid rows.
        musicSelectCgm.initialPrefetchItemCount = 20

        if (viewPool != null) {
            bottom_recycler_view?.setRecycledViewPool(viewPool)
        }
        bottom_recycler_view?.layoutManager = musicSelectCgm
        bottom_recycler_view?.itemAnimator = DefaultItemAnimator()
        bottom_recycler_view?.adapter = musicsAdapter
        // Clearing the old listeners first stops a recycled view from gaining one more scroll
        // listener on each bind.
        bottom_recycler_view?.clearOnScrollListeners()
        bottom_recycler_view?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Glide.with(mContext).resumeRequests();
                } else {
                    Glide.with(mContext).pauseRequests();
                }
            }
        });
        musicsAdapter.replaceItems(item?.verticalData?.datas)
    }

    fun setSubItemClick(itemClick: MusicSelectAdapter.OnSelectionChangedListener) {
        mInorItemClick = itemClick
    }
}
