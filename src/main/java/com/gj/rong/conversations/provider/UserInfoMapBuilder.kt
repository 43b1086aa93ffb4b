/*
 * Turns a list of IMUserInfo into a HashMap keyed by uid for lookup by conversation target id.
 */
package com.gj.rong.conversations.provider

import com.gj.basemodule.db.model.IMUserInfo

import io.reactivex.functions.Function

object UserInfoMapBuilder : Function<List<IMUserInfo>, HashMap<String, IMUserInfo>> {
    override fun apply(userInfos: List<IMUserInfo>): HashMap<String, IMUserInfo> {
        return buildUserInfoMap(userInfos)
    }

    private fun buildUserInfoMap(userInfos: List<IMUserInfo>): HashMap<String, IMUserInfo> {
        val map = hashMapOf<String, IMUserInfo>()
        userInfos.forEach {
            // A duplicate uid overwrites the earlier entry, so the last one in the list wins; an
            // empty list gives an empty map.
            map[it.uid] = it
        }
        return map
    }


}
