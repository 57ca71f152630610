/*
 * Forwards error messages to Android's Log.e under the caller's tag.
 */
package com.daltedex.matrix.tracer.util

import android.util.Log

object Logger {
    @JvmStatic
    fun e(tag: String, message: String) {
        Log.e(tag, message)
    }
}
