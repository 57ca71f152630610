/*
 * Hosts an in-app promotion web page and connects it to billing, sharing and analytics. onCreate
 * picks the start URL from the intent extras, installs a page-finished handler and a JavaScript
 * bridge, and chooses the subscription SKU (entrance) from the A/B price group. Page actions start
 * purchases, record events, set share data, update the title or open the store listing. The
 * billing callbacks, filtered by entrance, set VIP status, post events and ask the page to refresh
 * its counter. The listener is registered in onCreate and removed in onDestroy.
 */
package com.galmenia.sleep.soft.music.sounds.activity

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import android.widget.Toast
import com.daltedex.billing.BillingManager
import com.daltedex.billing.bean.PurchaseBean
import com.daltedex.billing.core.PurchaseUtils
import com.daltedex.billing.core.listener.PurchaseListener
import com.daltedex.business.bbase
import com.daltedex.business.utils.StoreLauncher
import com.galmenia.sleep.soft.music.sounds.R
import com.galmenia.sleep.soft.music.sounds.abt.AbTestConfig
import com.galmenia.sleep.soft.music.sounds.abt.PremiumPriceDivEnum
import com.galmenia.sleep.soft.music.sounds.http.HttpUrlConstants
import com.galmenia.sleep.soft.music.sounds.manager.billing.BillingState
import com.galmenia.sleep.soft.music.sounds.manager.billing.PurchaseStore
import com.galmenia.sleep.soft.music.sounds.models.TitledItem
import com.galmenia.sleep.soft.music.sounds.ui.webview.WebAppInterface
import com.galmenia.sleep.soft.music.sounds.ui.webview.jsbridge.H5WebView
import com.galmenia.sleep.soft.music.sounds.utils.FreeTimesTracker
import com.galmenia.sleep.soft.music.sounds.utils.StatusBarUtils
import com.galmenia.sleep.soft.music.sounds.utils.VipStatus
import org.greenrobot.eventbus.EventBus
import java.util.HashMap

/**
 * Implements PurchaseListener so BillingManager can report purchase results and purchase list
 * updates to this screen.
 */
class WebViewActivity : BaseActivity(), PurchaseListener {
    override fun getLayoutResId() = R.layout.activity_webview

    /**
     * Views are looked up on first use rather than when the activity is constructed.
     */
    private val webView: H5WebView by lazy { findViewById<H5WebView>(R.id.webView) }
    private val web_title: TextView by lazy { findViewById<TextView>(R.id.web_title) }
    private val web_toolbar_back: View by lazy { findViewById<View>(R.id.web_toolbar_back) }
    private val web_share: View by lazy { findViewById<View>(R.id.web_share) }

    /**
     * Start address of the page; onBackPressed compares the current URL with it to decide whether
     * back leaves the screen.
     */
    var URL = "http://cdn.example/default/webpage/RelaxMusicBlackPromotion/index.html"
    /**
     * SKU for the page's generic pay action; the billing callbacks also use it to pick out
     * results, so it must match what was launched.
     */
    private var entrance = "premium_with_first_order_discount"
    /**
     * Product type passed to every launchPurchase and to BillingState.addSku.
     */
    private val skuType = "subs"
    private val source = "webview"
    /**
     * Text shared by the toolbar share button; the page can replace it through actionSetShareUrl.
     */
    private var urlPath = "/default/webpage/RelaxMusicBlackPromotion/index.html"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtils.setStatusBarColor(this, resources.getColor(R.color.webview_nav_color))
        }
        // Registered before any purchase can start, so that results launched from this screen come
        // back here.
        BillingManager.getInstance().addPurchaseListener(this)
        URL = HttpUrlConstants.BASE_URL + "/default/webpage/RelaxMusicBlackPromotion/index.html"
        intent.extras?.let { bundle ->
            val discount = bundle.getInt("discount")
            // getInt returns 0 when the extra is missing, so no query is added; with discount 20
            // the URL ends in "?off=20".
            if (discount > 0) {
                URL = "$URL?off=$discount"
            }

            // A url extra is appended to BASE_URL, followed by the two companion constants; for
            // "/a.html" this gives BASE_URL + "/a.html?&isWebview=true". When accepted, it
            // replaces any discount URL built above.
            val inUrl = bundle.getString("url")
            if (!inUrl.isNullOrEmpty()) {
                val target = HttpUrlConstants.BASE_URL + inUrl + querySeparator.toString() + webviewParam.toString()
                // The target is used only if its scheme, host and port match BASE_URL; otherwise
                // the default page stays.
                if (isBaseOrigin(target)) {
                    URL = target
                }
            }
        }
        // When a page finishes loading, the toolbar shows the page title, or the app name if the
        // title is empty, and the H5WebView is notified.
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                val title = view.title
                if (web_title != null) {
                    if (!TextUtils.isEmpty(title)) {
                        web_title.text = title
                    } else {
                        web_title.text = resources.getText(R.string.app_name)
                    }
                }
                if (webView != null) {
                    webView.onPageFinishedLoad()
                }
            }
        }
        // Loaded after the client is set, so the first page's finish is seen by the handler above.
        webView.loadPage(URL)
        FreeTimesTracker.init()

        val abTestConfig = AbTestConfig.getInstance()
        // A null price group keeps the default SKU; for example, PREMIUM_WITH_FREE_TRIAL sets
        // entrance to "premium_monthly_1.99_with_freetrial".
        abTestConfig.premiumPrice?.let {
            when (it) {
                PremiumPriceDivEnum.DEFAULT -> {
                    entrance = "premium_with_first_order_discount"
                }
                PremiumPriceDivEnum.PREMIUM_WITH_FREE_TRIAL -> {
                    entrance = "premium_monthly_1.99_with_freetrial"
                }
                PremiumPriceDivEnum.PREMIUM_FOUR_DOLLAR_WITH_DISCOUNT -> {
                    entrance = "premium_monthly_3.99_with_firstorder_discount"
                }
                PremiumPriceDivEnum.PREMIUM_SIX_DOLLAR_WITH_DISCOUNT -> {
                    entrance = "premium_monthly_5.99_with_firstorder_discount"
                }
            }
        }

        // Page actions arrive as an action name plus a string; unmatched actions are ignored. Work
        // that touches views is posted to webView so it runs on the UI thread.
        webView.addJsInterface(WebAppInterface { action, data ->
            when (action) {
                WebAppInterface.actionGoPay -> {
                    BillingManager.getInstance().launchPurchase(this, entrance, skuType)
                }
                WebAppInterface.actionRecord -> {
                    bbase.usage().record(data)
                }
                WebAppInterface.actionGoPayTarget -> {
                    // The page names the SKU itself; startPurchase accepts only three ids.
                    startPurchase(data)
                }
                WebAppInterface.actionSetShareUrl -> {
                    // Stores the share text and reveals the share button, which starts hidden.
                    urlPath = data
                    webView.post {
                        web_share.visibility = View.VISIBLE
                    }
                }
                WebAppInterface.actionShare -> {
                    share(data)
                }
                WebAppInterface.actionCountDown -> {
                    refreshH5()
                }
                WebAppInterface.actionShareTitle -> {
                    if (webView != null) {
                        webView.post {
                            if (web_title != null) {
                                web_title.text = data
                            }
                        }
                    }
                }
                WebAppInterface.actionSetShareTag -> {
                    // This value is only recorded as a usage event when the share button is
                    // tapped; urlPath is what gets shared.
                    shareUrl = data
                }
                WebAppInterface.actionUpdateVersion -> {
                    if (webView != null) {
                        webView.post {
                            // Opens the store page for this app's own package.
                            StoreLauncher.openInStore(bbase.getContext(), bbase.getContext().packageName)
                        }
                    }
                }
            }

        })
        web_toolbar_back.setOnClickListener {
            onBackPressed()
        }
        web_share.setOnClickListener {
            // Records the tag stored from actionSetShareTag, then shares urlPath.
            bbase.usage().record(shareUrl)
            share(urlPath)
        }
    }

    /**
     * Results for any SKU other than entrance are ignored, including page-chosen SKUs from
     * startPurchase that differ from it. Success records the source; failure records the billing
     * message as the cause and shows a toast.
     */
    override fun onPurchaseFinished(code: Int, sku: String?, success: Boolean) {
        if (TextUtils.equals(sku, entrance)) {
            val errorMessage = PurchaseUtils.getResponseMessage(code)
            if (success) {
                if (!TextUtils.isEmpty(source)) {
                    val pairs = HashMap<String, String>()
                    pairs["source"] = source
                    bbase.usage().record("purchase_premium_flow_success", pairs)
                }
            } else {
                val pairs = HashMap<String, String>()
                pairs["cause"] = errorMessage
                bbase.usage().record("purchase_premium_flow_failure", pairs)
            }
            recordFailed(errorMessage)
            if (!success) {
                Toast.makeText(this, getText(R.string.init_billing_failed), Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Nothing changes when list is null. The user counts as VIP when the list holds a purchase of
     * entrance or of "premium_account"; otherwise VIP is cleared.
     */
    override fun onPurchasesUpdated(sku: String?, list: List<PurchaseBean>?) {
        val primeSubPurchaseExt = PurchaseUtils.findPurchase(entrance, list)
        val premiumAccountPurchase = PurchaseUtils.findPurchase("premium_account", list)
        if (list != null) {
            PurchaseStore.getInstance().recordPurchases(list)
            if (primeSubPurchaseExt == null && premiumAccountPurchase == null) {
                VipStatus.setVip(false)
                EventBus.getDefault().post(TitledItem())
            } else {
                VipStatus.setVip(true)
                BillingState.getInstance().addSku(entrance, skuType)
                val params = HashMap<String, String>()
                // Prefers the entrance purchase's order id. The !! holds because this branch needs
                // at least one of the two purchases to be non-null.
                params["order_id"] = if (primeSubPurchaseExt != null) primeSubPurchaseExt.orderId
                        else premiumAccountPurchase!!.orderId
                if (!TextUtils.isEmpty(source)) params["source"] = source

                bbase.usage().record("purchase_premium_result_success", params)
                val pairs = HashMap<String, String>()
                if (!TextUtils.isEmpty(source)) pairs["source"] = source

                bbase.usage().record("purchase_premium_flow_success", pairs)
                EventBus.getDefault().post(TitledItem())
                bbase.usage().record("EVENT_XMAS_TASK_DONE_SUBSCRIBE")
                EventBus.getDefault().post(TitledItem())
                FreeTimesTracker.onPaySuccess()
                // Lets the page update its counter after the payment.
                refreshH5()
            }
        }
    }

    private fun isBaseOrigin(url: String): Boolean {
        val base = Uri.parse(HttpUrlConstants.BASE_URL)
        val target = Uri.parse(url)
        return base.host != null && target.userInfo == null &&
                TextUtils.equals(base.scheme, target.scheme) &&
                TextUtils.equals(base.host, target.host) &&
                base.port == target.port
    }

    private fun recordFailed(message: String) {
        val params = HashMap<String, String>()
        params["cause"] = message

        bbase.usage().record("purchase_premium_result_failure", params)
    }

    /**
     * Removes this activity from the BillingManager singleton so callbacks stop once the screen is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        BillingManager.getInstance().removePurchaseListener(this)
    }

    /**
     * Unknown ids start nothing. Each known id launches with the same "subs" type.
     */
    private fun startPurchase(skuId: String) {
        when (skuId) {
            "premium_with_first_order_discount" ->
                BillingManager.getInstance().launchPurchase(this, "premium_with_first_order_discount", skuType)
            "premium_aunnal_firstorder_discount" ->
                BillingManager.getInstance().launchPurchase(this, "premium_aunnal_firstorder_discount", skuType)
            "premium_monthly_1.99_with_freetrial" ->
                BillingManager.getInstance().launchPurchase(this, "premium_monthly_1.99_with_freetrial", skuType)
        }
    }

    /**
     * Goes back inside the page's history unless the page is already at the start URL; on the
     * start URL, or with no history, back leaves the activity.
     */
    override fun onBackPressed() {
        if (webView.canGoBackH5()) {
            if (webView.url.equals(URL)) {
                super.onBackPressed()
            } else {
                webView.goBackH5()
            }
        } else {
            super.onBackPressed()
        }
    }

    /**
     * A tag set by the page and empty by default; it is recorded when the share button is tapped.
     */
    private var shareUrl = ""

    private fun share(shareUrl: String) {
        // With empty text no chooser opens, so onActivityResult gets no share result and no share
        // is credited.
        if (TextUtils.isEmpty(shareUrl)) return

        val share = Intent()
        share.action = Intent.ACTION_SEND
        share.putExtra(Intent.EXTRA_TEXT, shareUrl)
        share.type = "text/plain"

        // If the chooser cannot start, the error is printed and the share is not counted. Request
        // code 1000 links this call to onActivityResult.
        try {
            startActivityForResult(Intent.createChooser(share, resources.getString(R.string.share_to)), 1000)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Any result from the share chooser counts as a finished share
        if (requestCode == 1000) {
            bbase.usage().record("EVENT_XMAS_TASK_DONE_SHARE")
            FreeTimesTracker.onShareSuccess()
            refreshH5()
        }
    }

    // Asks the page to refresh its counter
    private fun refreshH5() {
        if (webView != null) {
            // Posted to webView because callers include bridge callbacks and billing callbacks.
            webView.post { webView.loadPage("javascript:h5Interface.updateCount()") }
        }
    }

    companion object {
        /**
         * Appended after querySeparator to a path passed in the url extra.
         */
        private const val webviewParam = "&isWebview=true"
        private const val querySeparator = "?"
    }
}
