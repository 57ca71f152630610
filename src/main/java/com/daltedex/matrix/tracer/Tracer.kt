package com.daltedex.matrix.tracer

/**
 * The page tracer of this process; origin tells which part of the app the traces come from.
 */
class Tracer private constructor() {
    var origin: Origin = Origin.APP

    enum class Origin { APP }

    companion object {
        private val instance = Tracer()

        @JvmStatic
        fun getInstance(): Tracer = instance
    }
}
