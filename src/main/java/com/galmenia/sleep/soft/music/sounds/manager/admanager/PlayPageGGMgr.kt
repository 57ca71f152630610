package com.galmenia.sleep.soft.music.sounds.manager.admanager

import android.content.Context
import android.view.View
import com.daltedex.business.bbase
import com.daltedex.business.func.hades.BBaseMaterialViewCompat
import com.daltedex.business.func.hades.MediationBridge
import com.galmenia.sleep.soft.music.sounds.R
import com.galmenia.sleep.soft.music.sounds.abt.AbTestConfig
import com.galmenia.sleep.soft.music.sounds.abt.PlayerPageADDivEnum
import com.galmenia.sleep.soft.music.sounds.bbase.ads.PlayerPageCustomMaterialView
import com.galmenia.sleep.soft.music.sounds.utils.VipStatus
import com.mobutils.android.mediation.api.IEmbeddedMaterial
import com.mobutils.android.mediation.api.OnMaterialClickListener

/**
 *  延迟十五秒请求广告，展示五秒钟后再延迟十五秒请求下一个
 */
object PlayPageGGMgr {
    private const val TG = "vz-PlayPageGGMgr"
    private const val DRUATION_GG_SHOW = 5000L
    private const val DRUATION_GG_HIDE = 15000L
    var adView: BBaseMaterialViewCompat? = null
    var isClicked: Boolean = false
    var iEmbeddedMaterial: IEmbeddedMaterial? = null
    var switchListener: Callback2? = null
    /**
     * Posted as hideGGRunnable. Requests an ad after the 15-second wait, unless destroy has
     * cleared adView.
     */
    private object RequestAdRunnable:Runnable{
        override fun run() {
            if (adView == null) return
           onShowGG()
        }
    }

    /**
     * Posted as showGGRunnable. Ends a 5-second display and starts the next 15-second wait, so the
     * cycle repeats until destroy.
     */
    private object HideAdRunnable:Runnable{
        override fun run() {
            if (adView != null) {
                switchListener?.onDone()
                delayToRequestAndShow()
            }
        }
    }

    private var hideGGRunnable: Runnable? = null

    private var showGGRunnable: Runnable? = null

    fun setOnSwitchListener(onSwitchListener: Callback2) {
        switchListener = onSwitchListener
    }

    /**
     * Both frequency settings start the same cycle. A VIP user, a null setting, a null view or an
     * earlier click leaves it unstarted.
     */
    fun startGG(adView: BBaseMaterialViewCompat?) {
        if (VipStatus.isVip()) return
        val ppadde = AbTestConfig.getInstance().getPlayerPageADFrequency()
        if (ppadde != null) {
            when (ppadde) {
                PlayerPageADDivEnum.SINGLE_ONE -> {
                    if (adView == null) return
                    if (isClicked) return
                    if (hideGGRunnable == null) setHideGGRunnable()
                    if (showGGRunnable == null) setShowGGRunnable()
                    this.adView = adView
                    delayToRequestAndShow()
                }
                PlayerPageADDivEnum.EVERY_TEN_SECONDS -> {
                    if (adView == null) return
                    if (isClicked) return
                    if (hideGGRunnable == null) setHideGGRunnable()
                    if (showGGRunnable == null) setShowGGRunnable()
                    this.adView = adView
                    delayToRequestAndShow()
                }
                else -> {
                }

            }
        }

    }

    /**
     * Callbacks are removed from adView before it is nulled, because both runnables were posted on
     * it. The runnables are set again on the next startGG.
     */
    fun destroy() {
        adView?.let {
            it.removeCallbacks(hideGGRunnable)
            it.removeCallbacks(showGGRunnable)
            it.removeAllViews()
        }
        adView = null
        destoryGG(iEmbeddedMaterial)
        iEmbeddedMaterial = null
        switchListener = null
        showGGRunnable = null
        hideGGRunnable = null
    }

    /**
     * Clears the click flag so a later startGG can run again.
     */
    fun pauseGG() {
        isClicked = false
    }

    private fun delayToRequestAndShow() {
        adView?.postDelayed(hideGGRunnable, DRUATION_GG_HIDE)

    }

    private fun onShowGG() {
        val davinciID = bbase.getAccountConfig().getMaterial().getOthers().get(2).davinciId
        bbase.usage().trackRequest(davinciID)

        // OnError and OnTokenFail schedule nothing, so the cycle stops there.
        bbase.getMediationBridge().verifyAccount(object : MediationBridge.AccountCallback {
            override fun OnSuccess() {
                // destroy may have run while the load check was pending.
                if (adView == null) return
                val cutView=PlayerPageCustomMaterialView(bbase.getContext() as Context, R.layout.template_player_page_ad)
                bbase.getMediationBridge().fetchEmbeddedMaterial(davinciID, adView, cutView, object : OnMaterialClickListener {
                    override fun onMaterialClick() {
                        switchListener?.onDone()
                        bbase.usage().trackClicked(davinciID)
                        isClicked = true
                    }
                },object:MediationBridge.OnEmbeddedMaterialFetchCallback{
                    override fun onFailed() {
                        // A failed fetch retries after another 15 seconds.
                        delayToRequestAndShow()
                    }

                    override fun onSuccess(material: IEmbeddedMaterial?) {
                        // Only one material is held: the previous one is released before the new
                        // one replaces it.
                        destoryGG(iEmbeddedMaterial)
                        iEmbeddedMaterial = material
                        switchListener?.onDone()
                        adView?.let {
                            it.setVisibility(View.VISIBLE)
                            it.postDelayed(showGGRunnable, DRUATION_GG_SHOW)
                        }
                    }
                })
            }

            override fun OnError() {

            }

            override fun OnTokenFail() {

            }
        })
    }

    private fun setHideGGRunnable() {
        hideGGRunnable=RequestAdRunnable
    }

    private fun setShowGGRunnable() {
        showGGRunnable=HideAdRunnable
    }

    private fun destoryGG(material: IEmbeddedMaterial?) {
        if (material == null) return
        bbase.getMediationBridge().destroyMaterial(material)
    }


}
