/*
 * Adapts a Kotlin (Int) -> Unit lambda to an Rx Consumer, calling it with each value.
 */
package com.gj.rong.intimacy

import io.reactivex.functions.Consumer

class IntegerConsumer(private val action: (Int) -> Unit) : Consumer<Int> {

    override fun accept(t: Int?) {
        notifyValue(t!!)
    }

    private fun notifyValue(value: Int) {
        action.invoke(value)
    }
}
