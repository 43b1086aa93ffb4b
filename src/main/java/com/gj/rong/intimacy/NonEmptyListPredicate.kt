/*
 * Passes only non-empty model lists, and isNotEmpty is public so the same test can run outside a
 * stream.
 */
package com.gj.rong.intimacy

import com.gj.rong.bean.RongModel
import io.reactivex.functions.Predicate

object NonEmptyListPredicate : Predicate<List<RongModel>> {

    override fun test(t: List<RongModel>): Boolean {
        return isNotEmpty(t)
    }

    fun isNotEmpty(list: List<RongModel>): Boolean {
        return list.isNotEmpty()
    }
}
