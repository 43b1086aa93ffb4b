/*
 * Handles a tap on a live-room push by sending the user to the live media player for the message's
 * rid. onClickPush branches first on whether the tap came from inside the app and then on
 * AppSession's login state. Logged-out users go to the login route or the welcome screen. From
 * outside the app, the main activity is started if ChatApp's stack holds no ChatMainActivity, and
 * the player jump is posted 100 ms later on the inherited handler. toLiveMedialPlayerActivity
 * skips the jump only when the player already shows the same rid.
 */
package com.lormedex.calridex.common.push

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.alibaba.android.arouter.launcher.ARouter
import com.gj.basemodule.BaseApp
import com.gj.basemodule.common.OperationHelper
import com.gj.basemodule.lovestory.AppLocalConfig
import com.zenlemex.chatapp.ChatApp
import com.zenlemex.chatapp.activity.ChatMainActivity
import com.zenlemex.chatapp.activity.ChatWelcomeActivity
import com.zenlemex.chatapp.live.activities.LiveMediaPlayerActivity
import com.zenlemex.chatapp.utils.ActivityJumpUtil

class ChatLivePush(private val context: Context, private val message: PushMessage) : AbsPushDelegate(context, message) {
    override fun onClickPush(context: Context, message: PushMessage, isInApp: Boolean) {
        if (isInApp) {
            if (AppSession.isLogin()) {
                toLiveMedialPlayerActivity(context, message)
            } else {
                // Clears the stored logged-in flag, then opens the login route with NEW_TASK and
                // CLEAR_TASK, so existing activities in the task are removed and login becomes its
                // root.
                AppLocalConfig.getInstance().setLoggedIn(false)
                ARouter.getInstance().build("/login/LoginActivity")
                        .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        .navigation()
            }
        } else {
            // The OpenPushUser event is recorded only on this out-of-app branch, before the login
            // check, so logged-out taps are counted too.
            OperationHelper.build().onEvent("OpenPushUser")
            if (AppSession.isLogin()) {
                var chatMainActivity: Activity? = null
                // The scan only needs to know whether any ChatMainActivity exists; if several
                // match, the last one is kept.
                for (activity in ChatApp.getActivityStack()) {
                    if (activity is ChatMainActivity)
                        chatMainActivity = activity
                }
                if (chatMainActivity == null)
                    AppSession.startMainActivity(context)
                // The delay is applied whether or not the main activity was just started.
                handler.postDelayed({ toLiveMedialPlayerActivity(context, message) }, 100)
            } else {
                val intent = Intent(context, ChatWelcomeActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }
    }


    private fun toLiveMedialPlayerActivity(context: Context, message: PushMessage) {
        // Checks only the first entry of BaseApp's stack. If it is a player with rid "A", a push
        // for "A" does nothing and a push for "B" jumps. An empty stack or any other first
        // activity always jumps.
        val tasks = BaseApp.getActivityStack().toList()
        if (tasks.isNotEmpty()) {
            val activity = tasks[0]
            if (activity is LiveMediaPlayerActivity) {
                if (message.rid != activity.getRid()) {
                    ActivityJumpUtil.toLiveMediaPlayerActivityByRid(context, message.rid)
                }
            } else {
                ActivityJumpUtil.toLiveMediaPlayerActivityByRid(context, message.rid)
            }
        } else {
            ActivityJumpUtil.toLiveMediaPlayerActivityByRid(context, message.rid)
        }
    }
}
