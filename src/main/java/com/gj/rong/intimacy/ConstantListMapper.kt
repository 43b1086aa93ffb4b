/*
 * Replaces each list that arrives in an Rx stream with the list given to the constructor; the
 * incoming list is never read.
 */
package com.gj.rong.intimacy

import com.gj.rong.bean.RongModel
import io.reactivex.functions.Function

class ConstantListMapper(private val list: List<RongModel>) : Function<List<RongModel>, List<RongModel>> {

    override fun apply(t: List<RongModel>): List<RongModel> {
        return returnConstantList(t)
    }

    private fun returnConstantList(models: List<RongModel>): List<RongModel> {
        return list
    }
}
