/*
 * Rx predicate that passes a list of models only when it holds at least one item.
 */
package com.gj.rong.intimacy

import com.gj.rong.bean.RongModel
import io.reactivex.functions.Predicate

object NonEmptyListFilter : Predicate<List<RongModel>> {

    override fun test(t: List<RongModel>): Boolean {
        return hasItems(t)
    }

    private fun hasItems(list: List<RongModel>): Boolean {
        return list.isNotEmpty()
    }


}
