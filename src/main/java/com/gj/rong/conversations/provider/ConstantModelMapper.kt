/*
 * An RxJava Function that ignores the emitted IMUserInfo and always returns the single model given
 * at construction.
 */
package com.gj.rong.conversations.provider

import com.gj.basemodule.db.model.IMUserInfo
import com.gj.rong.bean.RongModel

import io.reactivex.functions.Function

internal class ConstantModelMapper(
    private val model: RongModel
) : Function<IMUserInfo, RongModel> {
    override fun apply(t: IMUserInfo): RongModel {
        return constantModel(t)
    }

    private fun constantModel(it: IMUserInfo): RongModel {
        return model
    }


}
