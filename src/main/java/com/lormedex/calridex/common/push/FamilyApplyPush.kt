/*
 * Handles taps on family-related pushes, with the type given at construction choosing the
 * destination. Inside the app, a logged-in user with a current activity gets FamilyApplyActivity
 * for FAMILY_APPLY, or otherwise FamilyDetailActivity for message.fid. Failures fall back to the
 * main activity, and missing login or a missing current activity goes to the login route. Outside
 * the app, ChatMainActivity starts with the type in its extras, or the welcome screen opens when
 * logged out. proceed posts the notification like the other push classes.
 */
package com.lormedex.calridex.common.push

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.gj.basemodule.common.OperationHelper
import com.gj.basemodule.lovestory.AppLocalConfig
import com.zenlemex.chatapp.ChatApp
import com.zenlemex.chatapp.activity.ChatMainActivity
import com.zenlemex.chatapp.activity.ChatWelcomeActivity
import com.zenlemex.chatapp.activity.FamilyApplyActivity
import com.zenlemex.chatapp.activity.FamilyDetailActivity
import com.llanyu.yll.R
import tv.zenlemex.core.log.Logger

/**
 * type is compared against PushType constants; inside the app, every value other than FAMILY_APPLY
 * leads to the family detail screen.
 */
class FamilyApplyPush(private val context: Context, private val message: PushMessage, val type: Int) : AbsPushDelegate(context, message) {
    private val TAG = "FamilyApplyPush"
    override fun onClickPush(context: Context, message: PushMessage, isInApp: Boolean) {
        Logger.warn(TAG, "Family apply is in app $isInApp type $type")
        if (isInApp) {
            if (AppSession.isLogin() && ChatApp.getCurrentActivityRef().get() != null) {
                Logger.warn(TAG, "isLogin")
                try {
                    (ChatApp.getCurrentActivityRef().get()!! as FragmentActivity).let {
                        // For example, type FAMILY_APPLY opens the apply list without using fid;
                        // any other type passes message.fid to FamilyDetailActivity.
                        if (type == PushType.FAMILY_APPLY) {
                            it.startActivity(Intent(it, FamilyApplyActivity::class.java))
                        } else {
                            FamilyDetailActivity.startAction(it, message.fid)
                        }
                    }
                } catch (e: Exception) {
                    Logger.warn(TAG, e.message)
                    // Covers both a failed cast to FragmentActivity and any failure from the
                    // activity start.
                    AppSession.startMainActivity(context)
                }
            } else {
                Logger.warn(TAG, "is no login")
                AppLocalConfig.getInstance().setLoggedIn(false)
                ARouter.getInstance().build("/login/LoginActivity")
                        .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        .navigation()
            }
        } else {
            Logger.warn(TAG, "app 已退出")
            OperationHelper.build().onEvent("OpenPushUser")
            if (AppSession.isLogin()) {
                Logger.warn(TAG, "isLogin")
                val intent = Intent(context, ChatMainActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.putExtra("extra_jump_family_type", type)
                // fid is attached only when type equals PushType.URL; for any other type, only
                // extra_jump_family_type is sent.
                if (type == PushType.URL) {
                    intent.putExtra("extra_jump_data", message.fid)
                }
                context.startActivity(intent)
            } else {
                val intent = Intent(context, ChatWelcomeActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }
    }

    override fun proceed() {
        AppSession.showNotification(context, intent, message.title, message.content, message.dbMsgId, BitmapFactory.decodeResource(context.resources, R.drawable.icon_logo))
    }
}
