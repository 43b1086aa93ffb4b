/*
 * Returns false for any female current user; otherwise returns true only when sex equals 2.
 */
package com.zenlemex.util

import com.gj.basemodule.model.UserInfoConfig

object SwitchUtil {


    fun isChatWith(sex: Int): Boolean {
        return if (UserInfoConfig.getInstance().isFemale) {
            false
        } else {
            sex == 2
        }
    }
}
