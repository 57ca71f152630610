/*
 * Premium subscription screen that shows either an active-membership panel or a price panel with a
 * buy button, depending on VipStatus. It launches the purchase of one fixed subscription SKU
 * through BillingManager and reacts to its two callbacks. onCreate registers the activity as a
 * purchase listener after the views are built, and onDestroy removes it. Prices come from the SKU
 * detail cached in BillingState, with fixed texts when none is cached. A purchase update records
 * the purchases, sets the VIP flag, posts a TitledItem event and closes the screen; a
 * finished-purchase callback may show an A/B-tested retention dialog and records analytics.
 */
package com.galmenia.sleep.soft.music.sounds.activity

import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.daltedex.billing.BillingManager
import com.daltedex.billing.bean.PurchaseBean
import com.daltedex.billing.core.PurchaseUtils
import com.daltedex.billing.core.listener.PurchaseListener
import com.daltedex.business.base.BBaseActivity
import com.daltedex.business.bbase
import com.galmenia.sleep.soft.music.sounds.R
import com.galmenia.sleep.soft.music.sounds.abt.AbTestConfig
import com.galmenia.sleep.soft.music.sounds.abt.PurchaseRetainDialogDivEnum
import com.galmenia.sleep.soft.music.sounds.manager.billing.BillingState
import com.galmenia.sleep.soft.music.sounds.manager.billing.PurchaseStore
import com.galmenia.sleep.soft.music.sounds.models.TitledItem
import com.galmenia.sleep.soft.music.sounds.ui.dialogs.PurchaseFailedDialog
import com.galmenia.sleep.soft.music.sounds.utils.StatusBarUtils
import com.galmenia.sleep.soft.music.sounds.utils.VipStatus
import com.galmenia.sleep.soft.music.sounds.utils.constants.AppConstants

import org.greenrobot.eventbus.EventBus

import java.util.HashMap

/**
 *@description 升级premium
 *
 */
class PremiumCenterActivity : BBaseActivity(), View.OnClickListener,
    PurchaseListener{

    /**
     * Built on the first status-1 callback and reused afterwards, so repeated failures show the
     * same dialog instead of stacking new ones.
     */
    private var purchaseFailedDialog : PurchaseFailedDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_premium_center)
        // API 21+ uses the window overload and API 19–20 the activity overload; older devices keep
        // the default status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            StatusBarUtils.translucentStatusBar(window)
        } else if (Build.VERSION.SDK_INT >= 19) {
            StatusBarUtils.translucentStatusBar(this)
        }

        // entrance is declared below but is still set here, because property initializers run
        // during construction, before onCreate.
        val params: MutableMap<String, String> = HashMap()
        params["source"] = entrance.toString()
        bbase.usage().record("purchase_premium_popup", params)


        initView()
        initData()
        // Registered only after initView and initData, so callbacks find the views in place;
        // paired with the removal in onDestroy.
        BillingManager.getInstance().addPurchaseListener(this)
    }

    /**
     * The same SKU id drives the price lookup, the purchase launch and the matching of every
     * callback.
     */
    private val skuPremium: String = "premium_monthly_5.99_with_firstorder_discount"
    /**
     * Product type string passed with each launch and stored with the SKU in BillingState.
     */
    private val skuTypePremium = "subs"
    private val entrance = SMPremiumPurchaseActivity.EntranceEnum.SETTING
    override fun onDestroy() {
        super.onDestroy()
        BillingManager.getInstance().removePurchaseListener(this)
    }

    private fun initView(){
        //初始化控件
        findViewById<ImageView>(R.id.back).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_continue).setOnClickListener(this)

        val priceBefore = findViewById<TextView>(R.id.price_before)
        // Assigning flags replaces the paint's whole flag set with strike-through instead of
        // adding it to the existing flags.
        priceBefore.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        refreshView()
    }

    private fun initData(){
        // Returns null when no detail is cached for the SKU, which selects the fixed-text branch.
        val skuDetail = BillingState.getInstance().getSkuDetail(skuPremium)
        if(skuDetail != null){
            // Without an introductory period, the struck-through price is hidden and the price
            // becomes the current one; otherwise the price is struck through and the introductory
            // price is current.
            if (!TextUtils.isEmpty(skuDetail.introductoryPricePeriod)){
                findViewById<TextView>(R.id.price_before).setText(skuDetail.price)
                findViewById<TextView>(R.id.currentPrice).setText(skuDetail.introductoryPrice)
            }else{
                findViewById<TextView>(R.id.price_before).visibility = View.GONE
                findViewById<TextView>(R.id.currentPrice).setText(skuDetail.price)
            }

        }else{
            // Fixed texts shown when no SKU detail is available.
            findViewById<TextView>(R.id.price_before).setText("$4.99")
            findViewById<TextView>(R.id.currentPrice).setText("$2.49")
        }
    }

    private fun refreshView(){
        // The two states are mirror images: VIP shows the validation layout and hides the price
        // layout and button, and non-VIP does the reverse.
        if (VipStatus.isVip()) {
            findViewById<RelativeLayout>(R.id.layout_validation).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.layout_price_model).visibility = View.GONE
            findViewById<TextView>(R.id.btn_continue).visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(R.id.layout_validation).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.layout_price_model).visibility = View.VISIBLE
            findViewById<TextView>(R.id.btn_continue).visibility = View.VISIBLE
        }
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.back -> finish()
            R.id.btn_continue -> {
                val params1: MutableMap<String, String> = HashMap()
                params1["source"] = entrance.toString()
                params1["type"] = "premium"
                bbase.usage().record("purchase_premium_click", params1)
                // The shared flag is cleared before the billing flow is opened.
                AppConstants.pushOptionOpen = false
                BillingManager.getInstance().launchPurchase(this,skuPremium, skuTypePremium)
            }
        }
    }

    override fun onPurchasesUpdated(domain: String?, purchaseExtList: MutableList<PurchaseBean>?) {
        // The lookup runs before the list check, but its result is only used once the list is
        // known to be non-empty.
        val purchaseExt = PurchaseUtils.findPurchase(skuPremium,purchaseExtList)
        // Null or empty updates return here, so nothing is recorded, no event is posted and the
        // screen stays open.
        if(purchaseExtList == null || purchaseExtList.size<=0){
            return
        }
        // Every purchase in a non-empty list is recorded, even when none of them matches
        // skuPremium.
        PurchaseStore.getInstance().recordPurchases(purchaseExtList)

        // The VIP flag depends only on whether skuPremium is in the list; for example, a list
        // holding only another SKU sets it to false.
        if(purchaseExt != null){
            refreshView()
            VipStatus.setVip(true)

            BillingState.getInstance().addSku(skuPremium, skuTypePremium)

            val params1: MutableMap<String?, String?> = HashMap()
            params1["order_id"] = purchaseExt.orderId
            params1["source"] =  entrance.toString()
            bbase.usage().record("purchase_premium_result_success", params1)

            val params2: MutableMap<String?, String?> = HashMap()
            params2["source"] =entrance.toString()
            bbase.usage().record("purchase_premium_flow_success", params2)
        }else{
            VipStatus.setVip(false)
        }
        // Both branches post the event on the default bus and then close the screen.
        EventBus.getDefault().post(TitledItem())
        finish()
    }

    override fun onPurchaseFinished(status: Int, sku: String?, isSuccessed: Boolean) {
        // A status of exactly 1 shows the retention dialog, with the variant chosen by the A/B
        // config; null or other variants show nothing.
        if(status == 1){
            val abt = AbTestConfig.getInstance()
            val purchaseRetainDialog = abt.purchaseRetainDialog
            if(purchaseRetainDialog != null){
                when(purchaseRetainDialog){
                    PurchaseRetainDialogDivEnum.FIRST_TEXT -> {
                        // Pay-later closes the screen and confirm relaunches the same purchase.
                        if(purchaseFailedDialog == null){
                            purchaseFailedDialog = PurchaseFailedDialog(this).apply {
                                setListener(object : PurchaseFailedDialog.PurchaseFailedListener{
                                    override fun onPayLater() {
                                        finish()
                                    }

                                    override fun onConfirm() {
                                        if (!TextUtils.isEmpty(skuPremium)) {
                                            BillingManager.getInstance().launchPurchase(this@PremiumCenterActivity,skuPremium ,skuTypePremium)
                                        }
                                    }
                                })
                            }
                        }
                        // Shown only while the activity is not finishing and the dialog is not
                        // already on screen.
                        if (!isFinishing && purchaseFailedDialog != null && purchaseFailedDialog?.isShowing!!.not()) {
                            purchaseFailedDialog?.show()
                        }
                    }
                    // Handled the same way as FIRST_TEXT in this method.
                    PurchaseRetainDialogDivEnum.SECOND_TEXT->{
                        if(purchaseFailedDialog == null){
                            purchaseFailedDialog = PurchaseFailedDialog(this).apply {
                                setListener(object : PurchaseFailedDialog.PurchaseFailedListener{
                                    override fun onPayLater() {
                                        finish()
                                    }

                                    override fun onConfirm() {
                                        if (!TextUtils.isEmpty(skuPremium)) {
                                            BillingManager.getInstance().launchPurchase(this@PremiumCenterActivity,skuPremium ,skuTypePremium)
                                        }
                                    }
                                })
                            }
                        }
                        if (!isFinishing && purchaseFailedDialog != null && purchaseFailedDialog?.isShowing!!.not()) {
                            purchaseFailedDialog?.show()
                        }
                    }
                    else -> {}
                }
            }
        }

        // Analytics and the toast apply only to callbacks for skuPremium; other SKUs only reach
        // the dialog step above.
        if(TextUtils.equals(sku,skuPremium)){
            // The status code is turned into a message that serves as the analytics cause.
            var errorMeg:String = PurchaseUtils.getResponseMessage(status)
            if(isSuccessed){
               if(entrance != null && !TextUtils.isEmpty(entrance.toString())){
                   val params2: MutableMap<String?, String?> = HashMap()
                   params2["source"] =entrance.toString()
                   bbase.usage().record("purchase_premium_flow_success", params2)
               }
            }else{
                val params: MutableMap<String?, String?> = HashMap()
                params["cause"] = errorMeg
                bbase.usage().record("purchase_premium_flow_failure", params)
            }
            // This call records the failure-result event with the status message.
            recordFailed(errorMeg)
            if (!isSuccessed) {
                // The toast appears only when the purchase did not succeed.
                Toast.makeText(this,getText(R.string.init_billing_failed),Toast.LENGTH_LONG).show()
            }
        }


    }

    /**
     * Records a purchase_premium_result_failure usage event whose cause is the given message.
     */
    private fun recordFailed(cause:String){
        val params: MutableMap<String?, String?> = HashMap()
        params["cause"] = cause
        bbase.usage().record("purchase_premium_result_failure", params)
    }
}
