/*
 * Cuts a display nickname to its first five characters, counted as UTF-16 units; null, empty and
 * shorter names come back unchanged.
 */
package com.gj.effect.layer

import android.text.TextUtils

object NicknameTruncator : (String?) -> String? {
    override fun invoke(nickname: String?): String? {
        return shortenNickname(nickname)
    }

    /**
     * 显示名字截取规则
     */
    fun shortenNickname(nickname: String?): String? {
        var str = nickname
        if (!TextUtils.isEmpty(str) && str!!.length > 5) {
            str = str.substring(0, 5)
        }
        return str
    }
}
