/*
 * An RxJava Consumer that sets each emitted IMUserInfo as the userInfo of the one model it was
 * built with, replacing the previous value.
 */
package com.gj.rong.conversations.provider

import com.gj.basemodule.db.model.IMUserInfo
import com.gj.rong.bean.RongModel

import io.reactivex.functions.Consumer

internal class UserInfoAttacher(
    private val model: RongModel
) : Consumer<IMUserInfo> {
    override fun accept(o: IMUserInfo) {
        setUserInfo(o)
    }

    private fun setUserInfo(userInfo: IMUserInfo) {
        model.userInfo = userInfo
    }


}
