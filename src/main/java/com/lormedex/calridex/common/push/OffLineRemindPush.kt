/*
 * Handles the offline unread-message reminder: proceed posts a notification with the fixed logo,
 * and onClickPush decides where a tap leads. In the foreground, a logged-in user gets a
 * ClickMessage("messageList") event on RxBus instead of a new screen, and a logged-out user is
 * routed to login with the task cleared. From outside the app, a tap is counted as an OpenPushUser
 * event and opens either the main screen with the home jump type or the welcome screen.
 */
package com.lormedex.calridex.common.push

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import com.alibaba.android.arouter.launcher.ARouter
import com.gj.basemodule.common.OperationHelper
import com.gj.basemodule.lovestory.AppLocalConfig
import com.gj.rong.bean.ClickMessage
import com.gj.basemodule.common.RxBus
import com.zenlemex.chatapp.activity.ChatMainActivity
import com.zenlemex.chatapp.activity.ChatWelcomeActivity
import com.llanyu.yll.R
import tv.zenlemex.core.log.Logger

/**
 *
 * 离线未读消息提醒
 */
class OffLineRemindPush (context: Context, message: PushMessage) : AbsPushDelegate(context, message) {
    override fun onClickPush(context: Context, message: PushMessage, isInApp: Boolean) {
        Logger.warn(TAG,"OffLineRemindPush click is in app $isInApp")
        if (isInApp) { //在App内

            if (AppSession.isLogin()) {
                // No activity is started here; whatever subscribes to ClickMessage on RxBus must
                // act on it.
                RxBus.getInstance().send(ClickMessage("messageList"))
            } else {
                Logger.warn(TAG,"is no login" )
                // The login prompt is marked as not yet shown before the jump, so it can appear
                // again.
                AppLocalConfig.getInstance().putLoginPromptTipsAlreadyShow(false)
                // FLAG_ACTIVITY_CLEAR_TASK takes effect only together with FLAG_ACTIVITY_NEW_TASK
                // and leaves the login route as the only screen in the task.
                ARouter.getInstance().build("/login/LoginActivity")
                        .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                        .navigation()
            }
        } else {  //不在App内
            Logger.warn(TAG,"app 已退出")
            OperationHelper.build().onEvent("OpenPushUser")

            if (AppSession.isLogin()) {
                Logger.warn(TAG,"isLogin")
                var intent = Intent(context, ChatMainActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.putExtra("extra_jump_type", ChatMainActivity.JUMP_TYPE_HOME)
                context.startActivity(intent)
            } else {
                var intent = Intent(context, ChatWelcomeActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }
    }

    private val context: Context = context

    private val message: PushMessage = message

    private val TAG = "OffLineRemindPush"


    override fun proceed() {
        // Always uses the decoded logo; unlike LivePush, no remote picture is requested.
        AppSession.showNotification(context, intent, message.title, message.content,message.dbMsgId, BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_logo))

    }
}
