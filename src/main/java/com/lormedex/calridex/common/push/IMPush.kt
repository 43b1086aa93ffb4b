/*
 * Handles a tap on an IM push by opening a conversation with the sender, using fromUid, nickname
 * and headPic from the message. The flow matches the live push. Inside the app, a logged-in user
 * opens the conversation at once, while a logged-out user has the flag cleared and goes to the
 * login route in a cleared task. Outside the app, the event is recorded and the main activity is
 * started when ChatApp's stack lacks a ChatMainActivity. The conversation then opens 100 ms later
 * on the inherited handler, or the welcome screen opens when logged out.
 */
package com.lormedex.calridex.common.push

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.alibaba.android.arouter.launcher.ARouter
import com.gj.basemodule.common.OperationHelper
import com.gj.basemodule.lovestory.AppLocalConfig
import com.gj.rong.activity.RongConversationActivity
import com.zenlemex.chatapp.ChatApp
import com.zenlemex.chatapp.activity.ChatMainActivity
import com.zenlemex.chatapp.activity.ChatWelcomeActivity

class IMPush(context: Context, message: PushMessage) : AbsPushDelegate(context, message) {

    override fun onClickPush(context: Context, message: PushMessage, isInApp: Boolean) {
        if (isInApp) {
            if (AppSession.isLogin()) {
                toMessageActivity(context, message)
            } else {
                AppLocalConfig.getInstance().setLoggedIn(false)
                ARouter.getInstance().build("/login/LoginActivity")
                        .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        .navigation()
            }
        } else {
            OperationHelper.build().onEvent("OpenPushUser")
            if (AppSession.isLogin()) {
                var chatMainActivity: Activity? = null
                for (activity in ChatApp.getActivityStack()) {
                    if (activity is ChatMainActivity)
                        chatMainActivity = activity
                }
                if (chatMainActivity == null)
                    AppSession.startMainActivity(context)
                // Posted even when the main activity already exists, so the conversation always
                // opens after the delay.
                handler.postDelayed({ toMessageActivity(context, message) }, 100)

            } else {
                val intent = Intent(context, ChatWelcomeActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }
    }

    /**
     * Apart from the sender's uid, nickname and head picture, the remaining arguments are fixed
     * and the same for every push.
     */
    private fun toMessageActivity(context: Context, message: PushMessage) {
        RongConversationActivity
                .start(
                        context,
                        message.fromUid,
                        message.nickname,
                        message.headPic,
                        false,
                        true,
                        2,
                        "1"
                )
    }
}
