/*
 * Binds each music section row. It sets the title and builds a new three-column grid
 * MusicListAdapter for the section's vertical data, and all rows share one recycled view pool.
 * When the A/B config disables legacy mode and the user is not VIP, an ad view is attached to the
 * nested adapter unless the row is second to last. A successful ad load refreshes that grid. A
 * listener set through setSubItemClick is passed on to each nested adapter bound after it was set.
 */
package com.galmenia.sleep.soft.music.sounds.adapter.xrecyclerview.adapter

import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.daltedex.business.func.hades.BBaseMaterialViewCompat
import com.galmenia.sleep.soft.music.sounds.R
import com.galmenia.sleep.soft.music.sounds.abt.AbTestConfig
import com.galmenia.sleep.soft.music.sounds.bbase.ads.AdsHelper
import com.galmenia.sleep.soft.music.sounds.bbase.ads.MaterialRequestProcessor
import com.galmenia.sleep.soft.music.sounds.bean.MusicItemEntity
import com.galmenia.sleep.soft.music.sounds.utils.VipStatus
import com.mobutils.android.mediation.api.IEmbeddedMaterial

class MusicAdapter : BaseQuickAdapter<MusicItemEntity, BaseViewHolder>(R.layout.item_music_layout) {

    /**
     * One pool for all nested grids lets rows reuse each other's item views instead of inflating
     * new ones per row.
     */
    private val viewPool = RecyclerView.RecycledViewPool()
    var mInorItemClick: MusicItemAdapter.MusicClickListener? = null

    override fun convert(helper: BaseViewHolder?, item: MusicItemEntity?) {
        val tv_title = helper?.getView<TextView>(R.id.tv_title)
        tv_title?.setText(item?.musicTitle)

        val rcv = helper?.getView<RecyclerView>(2131296976)
        rcv?.setTag(item?.verticalData)

        val adapter = MusicListAdapter(mContext, R.layout.new_adapter_music_horizon_item, mutableListOf(), item?.musicTitle, item?.verticalData)
        // 非会员且不是倒数第二项时加载广告
        if (AbTestConfig.getInstance().isLegacyModeDisabled) {
            // Example: with itemCount 10, the row at adapter position 8 gets no ad, while every
            // other row does.
            if (!VipStatus.isVip() && (helper?.adapterPosition != itemCount - 2)) {
                val bBaseMaterialViewCompat = BBaseMaterialViewCompat(mContext)
                // The callback holds this bind's adapter, so a late success refreshes the grid
                // this row was given, even if the row has since been rebound.
                AdsHelper.getIns().checkAndRequestTypeMaterial(bBaseMaterialViewCompat, object : MaterialRequestProcessor.LoadCallback {
                    override fun onSuccess(embeddedMaterial: IEmbeddedMaterial) {
                        adapter.notifyDataSetChanged()
                    }

                    override fun onFail() {

                    }
                })
                adapter.prepareAd()
                adapter.setAdView(bBaseMaterialViewCompat)
            }
        }
        // Read at bind time, so rows bound before setSubItemClick is called keep no listener until
        // they are bound again.
        if (mInorItemClick != null) {
            adapter.setClickListener(mInorItemClick!!)
        }
        rcv?.setHasFixedSize(true)
        rcv?.setNestedScrollingEnabled(false)

        val layoutManager = GridLayoutManager(mContext, 3)
        layoutManager.setInitialPrefetchItemCount(20)
        layoutManager.setItemPrefetchEnabled(false)
        if (viewPool != null && rcv != null) {
            rcv.setRecycledViewPool(viewPool)
        }

        rcv?.setLayoutManager(layoutManager)
        rcv?.setItemAnimator(DefaultItemAnimator())
        rcv?.setAdapter(adapter)
        // Items are handed to the nested adapter only after it is attached to the grid.
        adapter.replaceItems(item?.verticalData?.datas)
    }

    fun setSubItemClick(itemClick: MusicItemAdapter.MusicClickListener) {
        mInorItemClick = itemClick
    }

}
