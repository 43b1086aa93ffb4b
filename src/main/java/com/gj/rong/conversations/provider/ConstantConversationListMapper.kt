/*
 * An RxJava Function that ignores the user-info map it receives and always returns the model list
 * it was built with, so a stream step can hand those same models downstream.
 */
package com.gj.rong.conversations.provider

import com.gj.basemodule.db.model.IMUserInfo
import com.gj.rong.bean.RongModel

import io.reactivex.functions.Function

internal class ConstantConversationListMapper(
    private val models: List<RongModel>
) : Function<HashMap<String, IMUserInfo>, List<RongModel>> {
    override fun apply(t: HashMap<String, IMUserInfo>): List<RongModel> {
        return constantRongModelList(t)
    }

    private fun constantRongModelList(it: HashMap<String, IMUserInfo>): List<RongModel> =
        models

}
