/*
 * Predicate that passes integers of zero or more, e.g. 0 passes and -1 is dropped.
 */
package com.gj.rong.intimacy

import io.reactivex.functions.Predicate

object NonNegativeFilter : Predicate<Int> {

    override fun test(t: Int): Boolean {
        return isNonNegative(t)
    }

    private fun isNonNegative(value: Int): Boolean {
        return value >= 0
    }
}
