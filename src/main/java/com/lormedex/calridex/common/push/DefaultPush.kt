/*
 * Fallback handling for pushes: a tap inside the app does nothing, and a tap from outside records
 * OpenPushUser and opens the welcome screen in a new task.
 */
package com.lormedex.calridex.common.push

import android.content.Context
import android.content.Intent
import com.gj.basemodule.common.OperationHelper
import com.zenlemex.chatapp.activity.ChatWelcomeActivity

/**
 * 默认的推送
 */
class DefaultPush(context: Context, message: PushMessage) : AbsPushDelegate(context, message) {
    override fun onClickPush(context: Context, message: PushMessage, isInApp: Boolean) {
        if (isInApp) {
            //已在app内，默认不作处理
        } else {
            OperationHelper.build().onEvent("OpenPushUser")
            val intent = Intent(context, ChatWelcomeActivity::class.java)
            // Assigns the flags outright instead of adding them; on a fresh Intent the result is
            // the same.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }
}
