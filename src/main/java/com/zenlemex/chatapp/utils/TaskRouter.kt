package com.zenlemex.chatapp.utils

import android.app.Activity
import com.alibaba.android.arouter.launcher.ARouter
import com.zenlemex.chatapp.activity.UrlActivity

/**
 * Opens the screen where a guide task is done. The task types are those of the video-date guide:
 * 1 fill in the profile, 2 real-person verification, 3 auto pickup greetings, 4 call price,
 * 5 video speed dating. Other types have no screen and do nothing.
 */
object TaskRouter {

    const val TYPE_PROFILE = 1
    const val TYPE_REAL_VERIFY = 2
    const val TYPE_AUTO_PICKUP = 3
    const val TYPE_CHARGE = 4
    const val TYPE_SPEED_DATING = 5

    /** The route path of a task type, or null when the type has no screen. */
    fun pathOf(type: Int): String? = when (type) {
        TYPE_PROFILE -> "/chat/EditUserInfoActivity"
        TYPE_REAL_VERIFY -> "/chat/RealVerifyActivity"
        TYPE_AUTO_PICKUP -> "/chat/AutoPickupActivity"
        TYPE_CHARGE -> "/chat/ChargeSettingActivity"
        TYPE_SPEED_DATING -> "/chat/VideoSpeedDatingActivity"
        else -> null
    }

    /** Returns whether a screen was opened; a null activity opens nothing. */
    fun route(type: Int, activity: Activity?): Boolean {
        val path = pathOf(type) ?: return false
        if (activity == null) return false
        ARouter.getInstance().build(path).navigation(activity)
        return true
    }

    fun openWebPage(activity: Activity?, url: String?) {
        UrlActivity.start(activity, url)
    }
}
