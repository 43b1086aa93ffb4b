/*
 * Narrows Long to Int for RxJava mapping, keeping only the low 32 bits.
 */
package com.gj.rong.conversations.viewmodel

import io.reactivex.functions.Function

internal object LongToIntMapper: Function<Long, Int> {
    override fun apply(it: Long): Int {
        return it.toInt()
    }

}
