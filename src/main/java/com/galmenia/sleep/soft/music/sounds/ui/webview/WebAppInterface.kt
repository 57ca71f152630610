/*
 * Links JavaScript on a web page to the app. Query methods read VIP status, the activation token
 * and free-draw counts, and return them directly. Action methods send an action code and a string
 * to the listener given to the constructor. Some calls send two events in a fixed order, such as
 * URL then tag, or title then URL, so the listener can pair them.
 */
package com.galmenia.sleep.soft.music.sounds.ui.webview

import android.webkit.JavascriptInterface
import com.daltedex.business.bbase
import com.daltedex.business.func.noah.activation.ActivationGate
import com.galmenia.sleep.soft.music.sounds.ui.webview.jsbridge.JsInterfaceBase
import com.galmenia.sleep.soft.music.sounds.utils.VipStatus
import com.galmenia.sleep.soft.music.sounds.utils.FreeTimesTracker

open class WebAppInterface(val listener: (Int, String) -> Unit) :
    JsInterfaceBase() {

    // Action codes passed to the listener together with the page's argument
    companion object ActionCodes {
        val actionGoPay = 0
        val actionRecord = 1
        val actionGoPayTarget = 2
        val actionSetShareUrl = 3
        val actionShare = 4
        val actionCountDown = 5
        val actionShareTitle = 6
        val actionSetShareTag = 7
        val actionUpdateVersion = 8
    }

    @JavascriptInterface
    fun goPay() {
        // Actions that carry no data from the page send an empty string.
        listener(actionGoPay, "")
    }

    @JavascriptInterface
    fun pv(record: String) {
        listener(actionRecord, record)
    }

    @JavascriptInterface
    fun goPayTarget(target: String) {
        listener(actionGoPayTarget, target)
    }

    @JavascriptInterface
    fun isVip(): Boolean {
        return VipStatus.isVip()
    }

    @JavascriptInterface
    fun getToken(): String {
        return ActivationGate.getActivateToken(bbase.getContext())
    }

    @JavascriptInterface
    fun getDrawTime(): Int {
        return FreeTimesTracker.getLeftTimes()
    }

    @JavascriptInterface
    fun countDownDrawTime() {
        // One free draw is used up before actionCountDown is sent, so a handler that reads
        // getLeftTimes sees the lower count.
        FreeTimesTracker.consumeOneTime()
        listener(actionCountDown, "")
    }

    @JavascriptInterface
    fun share(sns: String, url: String, title: String, desc: String, img: String) {
        // Of the five arguments, only the title and the URL reach the listener, sent as two
        // separate events.
        listener(actionShareTitle, title)
        listener(actionShare, url)
    }

    @JavascriptInterface
    fun getAllUserDrawTimes(): Int = FreeTimesTracker.getTotalTimes()

    @JavascriptInterface
    fun getLeftUserDrawTimes(): Int = FreeTimesTracker.getLeftTimes()

    @JavascriptInterface
    fun hasShared(): Boolean = FreeTimesTracker.hasShared()

    @JavascriptInterface
    fun setShareUrl(url: String, tag: String) {
        listener(actionSetShareUrl, url)
        listener(actionSetShareTag, tag)
    }

    @JavascriptInterface
    fun updateAppVersion() {
        listener(actionUpdateVersion, "")
    }

    @JavascriptInterface
    fun getAppVersion(): Int = 193
}
