/*
 * Wall-clock time, which moves if the device clock is changed.
 */
package com.daltedex.matrix.tracer.util

object TimeUtil {
    /**
     * Epoch milliseconds.
     */
    @JvmStatic
    fun currentTime(): Long = System.currentTimeMillis()
}
