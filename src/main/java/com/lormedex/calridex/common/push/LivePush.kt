/*
 * Shows a notification for a live-room push with the message's head picture, and sends a tap on it
 * to the live player for the message's rid. proceed starts an image request. Its listener posts
 * the notification when loading ends and falls back to the bundled logo when there is no bitmap.
 * onClickPush branches first on whether the app is in the foreground, then on login state, and
 * every logged-in path ends in toLiveMedialPlayerActivity.
 */
package com.lormedex.calridex.common.push

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.orhanobut.logger.Logger
import com.gj.basemodule.common.OperationHelper
import com.zenlemex.chatapp.ChatApp
import com.zenlemex.chatapp.activity.ChatWelcomeActivity
import com.zenlemex.chatapp.utils.ActivityJumpUtil
import com.llanyu.yll.R
import tv.zenlemex.core.image.ImageManager
import tv.zenlemex.core.image.listener.ImageListener

class LivePush(context: Context, message: PushMessage) : AbsPushDelegate(context, message) {


    override fun proceed() {

        // An exception while building or starting the request is only logged, and this call then
        // shows no notification.
        try {
            ImageManager.getInstance().newRequest()
                    .url(message.headPic)
                    .options(*intArrayOf(2))
                    .listener(object : ImageListener {
                        //加载完毕返回图片
                        override fun onResourceReady(drawable: Drawable?) {
                            Logger.d("加载完成:" + drawable)
                            // Only a BitmapDrawable yields a bitmap; any other drawable type
                            // falls back to the app logo as its picture.
                            if (drawable is BitmapDrawable) {
                                AppSession.showNotification(context, intent, message.title, message.content, message.dbMsgId, drawable.bitmap)
                            } else {
                                AppSession.showNotification(context, intent, message.title, message.content, message.dbMsgId, BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_logo))
                            }
                        }

                        // A failed load still posts the notification with the logo as its picture,
                        // so a bad headPic does not drop the push.
                        override fun onLoadFailed(drawable: Drawable?) {
                            Logger.d("推送图片加载失败")
                            AppSession.showNotification(context, intent, message.title, message.content, message.dbMsgId, BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_logo))
                        }

                        // Start and clear events need no action; only the ready and failed
                        // callbacks post a notification.
                        override fun onLoadStarted(drawable: Drawable?) {

                        }

                        override fun onLoadCleared(drawable: Drawable?) {

                        }
                    }).load(context, null)
        } catch (e: Exception) {
            Logger.e(e, e.message ?: "null")
        }
    }

    override fun onClickPush(context: Context, message: PushMessage, isInApp: Boolean) {
        if (isInApp) { //在App内
            Logger.d("在App内")
            if (AppSession.isLogin()) {
                // 当前页面是直播播放页时先关闭
                if (ChatApp.getCurrentActivityRef()?.get()?.localClassName?.contains("LiveMediaPlayerActivity") == true) {
                    ChatApp.getCurrentActivityRef().get()!!.finish()
                }
                toLiveMedialPlayerActivity(message, context)
            } else {
                // A logged-out user in the foreground is only sent to login, and the room is not
                // opened afterwards.
                ActivityJumpUtil.toLoginActivity(context, false)
            }
        } else {  //不在App内
            Logger.d("不在App内")
            // The OpenPushUser event is recorded only for taps made while the app is not in the
            // foreground.
            OperationHelper.build().onEvent("OpenPushUser")

            if (AppSession.isLogin()) {
                AppSession.startMainActivity(context)
                // The 100 ms delay gives startMainActivity time to start before the live page is opened on
                // top of it.
                handler.postDelayed(object : Runnable {
                    override fun run() {
                        toLiveMedialPlayerActivity(message, context)
                    }

                }, 100)
            } else {
                // A logged-out user outside the app starts at the welcome screen.
                // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a context that
                // is not itself an activity.
                var loginIntent = Intent(context, ChatWelcomeActivity::class.java)
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(loginIntent)
            }

        }
    }

    /**
     * Kept as properties for proceed and its listener; in onClickPush, the parameters with the
     * same names shadow them.
     */
    private val context: Context = context

    private val message: PushMessage = message

    private fun toLiveMedialPlayerActivity(message: PushMessage, context: Context) {
        ActivityJumpUtil.toLiveMediaPlayerActivityByRid(context, message.rid)
    }

}
