/*
 * Replaces each incoming model list with the RongModels container given to the constructor; the
 * list itself is never read.
 */
package com.gj.rong.intimacy

import com.gj.rong.bean.RongModel
import com.gj.rong.conversations.RongModels
import io.reactivex.functions.Function

class RongModelsWrapper(private val rongModels: RongModels) : Function<List<RongModel>, RongModels> {

    override fun apply(t: List<RongModel>): RongModels {
        return wrapModels(t)
    }

    private fun wrapModels(list: List<RongModel>): RongModels {
        return rongModels
    }


}
