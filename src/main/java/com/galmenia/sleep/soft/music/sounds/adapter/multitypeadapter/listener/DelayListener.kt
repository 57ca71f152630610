/*
 * Throttles clicks: isTimeEnabled accepts a call only when more than 1000 ms have passed since the
 * last accepted one, tracked in a companion field shared by all subclasses.
 */
package com.galmenia.sleep.soft.music.sounds.adapter.multitypeadapter.listener

import android.view.View

abstract class DelayListener : View.OnClickListener {

    private val MIN_CLICK_INTERVAL = 1000

    companion object {
        var lastTimeMillis: Long = 0
    }

    fun isTimeEnabled(): Boolean {
        val currentTimeMillis = System.currentTimeMillis()
        var flag = false
        if (currentTimeMillis - lastTimeMillis > MIN_CLICK_INTERVAL) {
            lastTimeMillis = currentTimeMillis
            flag = true
        }
        return flag
    }

}
