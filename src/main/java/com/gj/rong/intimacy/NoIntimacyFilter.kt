/*
 * Predicate, shared through the single FILTER instance, that keeps models whose user intimacy is
 * zero or negative.
 */
package com.gj.rong.intimacy

import com.gj.rong.bean.RongModel
import io.reactivex.functions.Predicate

class NoIntimacyFilter private constructor() : Predicate<RongModel> {

    override fun test(t: RongModel): Boolean {
        return hasNoIntimacy(t)
    }

    private fun hasNoIntimacy(rongModel: RongModel) : Boolean {
        // userInfo must be set, because a null one throws here.
        return rongModel.userInfo!!.intimacy <= 0
    }

    companion object {

        val FILTER = NoIntimacyFilter()
    }

}
