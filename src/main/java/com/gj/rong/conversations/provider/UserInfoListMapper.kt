/*
 * An RxJava Function that ignores the received user-info list, nulls included, and always returns
 * the models given at construction.
 */
package com.gj.rong.conversations.provider

import com.gj.basemodule.db.model.IMUserInfo
import com.gj.rong.bean.RongModel

import io.reactivex.functions.Function

internal class UserInfoListMapper(
    private val models: List<RongModel>
) : Function<List<IMUserInfo?>, List<RongModel>> {
    override fun apply(t: List<IMUserInfo?>): List<RongModel> {
        return constantRongModelsFromUserInfos(t)
    }

    private fun constantRongModelsFromUserInfos(it: List<IMUserInfo?>): List<RongModel> {
        return models
    }

}
