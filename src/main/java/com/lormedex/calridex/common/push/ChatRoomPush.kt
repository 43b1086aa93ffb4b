/*
 * Handles a tap on a chat-room push and shows its notification. Inside the app, a logged-in user
 * with a current activity gets RoomChatActivity opened for message.roomId from that activity. Any
 * exception there falls back to starting the main activity. Outside the app, a logged-in user gets
 * ChatMainActivity with the room jump in its extras rather than the room directly. Users without a
 * login get the login route or the welcome screen. proceed posts the notification using the intent
 * held by the base class.
 */
package com.lormedex.calridex.common.push

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import androidx.fragment.app.FragmentActivity
import com.gj.basemodule.common.OperationHelper
import com.gj.rong.room.RoomChatActivity
import com.zenlemex.chatapp.ChatApp
import com.zenlemex.chatapp.activity.ChatMainActivity
import com.zenlemex.chatapp.activity.ChatWelcomeActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.gj.basemodule.lovestory.AppLocalConfig
import com.llanyu.yll.R
import tv.zenlemex.core.log.Logger

class ChatRoomPush constructor(private val context: Context, private val message: PushMessage) : AbsPushDelegate(context, message) {


    override fun onClickPush(context: Context, message: PushMessage, isInApp: Boolean) {
        Logger.warn("jjj", "ChatRoomPush is in app $isInApp")
        if (isInApp) {
            // If the current-activity reference yields null, even a logged-in user takes the login
            // branch below and has the logged-in flag cleared.
            if (AppSession.isLogin() && ChatApp.getCurrentActivityRef().get() != null) {
                Logger.warn("jjj", "isLogin")
                // A current activity that is not a FragmentActivity throws ClassCastException,
                // which the catch below turns into a start of the main activity.
                try {
                    (ChatApp.getCurrentActivityRef().get()!! as FragmentActivity).let {
                        RoomChatActivity.start(it, message.roomId, false)
                    }
                } catch (e: Exception) {
                    Logger.warn("jjj", e.message)
                    AppSession.startMainActivity(context)
                }
            } else {
                Logger.warn("jjj", "is no login")
                AppLocalConfig.getInstance().setLoggedIn(false)
                ARouter.getInstance().build("/login/LoginActivity")
                        .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        .navigation()
            }
        } else {
            Logger.warn("jjj", "app 已退出")
            OperationHelper.build().onEvent("OpenPushUser")
            if (AppSession.isLogin()) {
                Logger.warn("jjj", "isLogin")
                val intent = Intent(context, ChatMainActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // The room id goes in extra_jump_data, tagged with JUMP_TYPE_ROOM under
                // extra_jump_type.
                intent.putExtra("extra_jump_type", ChatMainActivity.JUMP_TYPE_ROOM)
                intent.putExtra("extra_jump_data", message.roomId)
                context.startActivity(intent)
            } else {
                val intent = Intent(context, ChatWelcomeActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }
    }

    override fun proceed() {
        // The logo bitmap is decoded from resources on every call and passed with the title,
        // content and dbMsgId.
        AppSession.showNotification(context, intent, message.title, message.content, message.dbMsgId, BitmapFactory.decodeResource(context.resources, R.drawable.icon_logo))
    }
}
