/*
 * Handles the result of a purchase query: it shows a wait dialog as soon as it is built and sets
 * the VIP status when the result arrives. On a result, the dialog is dismissed and network access
 * is checked. Then, if the response code is 0 and the list is non-empty, the purchases are
 * recorded and searched for any of twelve product ids. Any match sets VIP to true, and everything
 * else sets it to false, each with a matching toast. After a VIP decision, an empty TitledItem is
 * posted on the default EventBus. When offline, the VIP status is left as it was and only a
 * network toast is shown.
 */
package com.galmenia.sleep.soft.music.sounds.app

import android.app.Activity
import com.daltedex.billing.bean.PurchaseBean
import com.daltedex.billing.callback.QueryListener
import com.daltedex.billing.core.PurchaseUtils
import com.daltedex.business.bbase
import com.galmenia.sleep.soft.music.sounds.R
import com.galmenia.sleep.soft.music.sounds.manager.billing.PurchaseStore
import com.galmenia.sleep.soft.music.sounds.models.TitledItem
import com.galmenia.sleep.soft.music.sounds.ui.dialogs.WaitDialog
import com.galmenia.sleep.soft.music.sounds.utils.NetworkUtils
import com.galmenia.sleep.soft.music.sounds.utils.ToastUtil
import com.galmenia.sleep.soft.music.sounds.utils.VipStatus
import org.greenrobot.eventbus.EventBus

/**
 * Creating an instance puts a wait dialog on screen at once, and only onQueryResult dismisses it,
 * so an instance should only be handed to a query that will call back.
 */
class BillQueryToastListener : QueryListener {
    var activity: Activity

    private var queryWaitDialog: WaitDialog? = null

    constructor(activity: Activity) {
        this.activity = activity
        queryWaitDialog = WaitDialog(activity)
        queryWaitDialog?.show()
    }

    override fun onQueryResult(resp: Int, list: MutableList<PurchaseBean>?) {
        // The dialog is dismissed only while the activity is not finishing, because its window
        // belongs to that activity.
        if (!activity.isFinishing) {
            queryWaitDialog?.dismiss()
        }
        // Network is checked after the result arrives; when offline, the response code and list
        // are ignored and the VIP status keeps its previous value.
        if (NetworkUtils.isNetworkAvailable(activity)) {
            // Only response code 0 counts as success; any other code clears the VIP status.
            if (resp == 0) {
                if (list != null && list.isNotEmpty()) {
                    // All returned purchases are stored before the product check, whether or not
                    // any of them match.
                    PurchaseStore.getInstance().recordPurchases(list)
                    val internalOld = PurchaseUtils.findPurchase("premium_account", list)
                    val internalNew = PurchaseUtils.findPurchase("premium_account_monthly", list)
                    val internalExpOffer = PurchaseUtils.findPurchase("premium_with_first_order_discount", list)
                    val internalMonthly199PurchaseOld = PurchaseUtils.findPurchase("premium_monthly_1.99_with_freetrial", list)
                    val internalMonthly399PurchaseExpOffer = PurchaseUtils.findPurchase("premium_monthly_3.99_with_firstorder_discount", list)
                    val internalMonthly599PurchaseExpOffer = PurchaseUtils.findPurchase("premium_monthly_5.99_with_firstorder_discount", list)
                    val internalAnnualPurchaseNew = PurchaseUtils.findPurchase("premium_aunnal_firstorder_discount", list)
                    val internalSemiAnnualPurchase = PurchaseUtils.findPurchase("relax_music_premium_semi_annual_", list)
                    val internalBreezeWeekly2PurchaseNew = PurchaseUtils.findPurchase("breeze_premium_weekly_7day_freetrial", list)
                    val internalBreezeMonthly1PurchaseNew = PurchaseUtils.findPurchase("breeze_premium_monthly_7day_freetrial", list)
                    val internalBreezeWeekly2PurchaseSP = PurchaseUtils.findPurchase("breeze_premium_weekly_9.99", list)
                    val internalBreezeMonthly1PurchaseSP = PurchaseUtils.findPurchase("breeze_premium_monthly_19.99", list)
                    // A single match among the twelve is enough, e.g. a list holding only
                    // "breeze_premium_weekly_9.99" sets VIP to true.
                    if (internalOld != null || internalNew != null || internalExpOffer != null || internalMonthly199PurchaseOld != null
                            || internalMonthly399PurchaseExpOffer != null || internalMonthly599PurchaseExpOffer != null || internalAnnualPurchaseNew != null
                            || internalSemiAnnualPurchase != null || internalBreezeWeekly2PurchaseNew != null || internalBreezeMonthly1PurchaseNew != null
                            || internalBreezeWeekly2PurchaseSP != null || internalBreezeMonthly1PurchaseSP != null) {
                        VipStatus.setVip(true)
                        ToastUtil.show(bbase.getContext(), R.string.current_is_vip_toast)
                    } else {
                        VipStatus.setVip(false)
                        ToastUtil.show(bbase.getContext(), R.string.current_isnot_vip_toast)
                    }
                } else {
                    // A null or empty list is treated as having no subscription.
                    VipStatus.setVip(false)
                    ToastUtil.show(bbase.getContext(), R.string.current_isnot_vip_toast)
                }
            } else {
                VipStatus.setVip(false)
                ToastUtil.show(bbase.getContext(), R.string.current_isnot_vip_toast)
            }
            // This is posted only after the VIP status has been set, so subscribers that read it
            // see the updated value.
            EventBus.getDefault().post(TitledItem())
        } else {
            ToastUtil.show(bbase.getContext(), R.string.check_network)
        }
    }
}
