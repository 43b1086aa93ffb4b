package com.zenlemex.chatapp.utils

import android.app.Activity

/**
 * Opens a live room from a notice or a message: by its room id alone, or with the parameters the
 * message carries (at least "rid").
 */
class LiveJumpHelper {
    companion object {
        fun jumpToRoom(activity: Activity, rid: String) {
            ActivityJumpUtil.toLiveMediaPlayerActivity(activity, rid)
        }

        fun jumpWithParams(activity: Activity, params: Map<String?, *>) {
            ActivityJumpUtil.toLiveMediaPlayerActivity(activity, params)
        }
    }
}
