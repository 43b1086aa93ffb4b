/*
 * Picks a handler class by the message's numeric type and passes either the arrival (proceed) or
 * the tap (clickPush) on to it. getDelegate builds a new handler on every call, so display and
 * click never share an instance. Unknown types, and LIVE while check mode is on, get null and are
 * dropped silently. clickPush is gated by teen mode and then reports the open to JPush.
 */
package com.lormedex.calridex.common.push

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import cn.jpush.android.api.JPushInterface
import com.lormedex.calridex.teenmode.activity.TeenModeExplainActivity
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.lovestory.AppLocalConfig
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.util.UiUtils

class PushMessageDelegate {
    /**
     * FAMILY_DETAIL, FAMILY_APPLY and URL all go to FamilyApplyPush, which is told the type
     * explicitly. For example, CHATLIVE (2) matches no branch and falls to else, which gives null.
     */
    private fun getDelegate(context: Context, message: PushMessage): IPushInterface? {
        Logger.warn("jjj", "push type ${message.type}")
        return when (message.type) {
            PushType.CHAT_ROOM -> {
                ChatRoomPush(context, message)
            }
            PushType.CALLING -> {
                CallingPush(context, message)
            }
            PushType.DEFAULT -> {
                DefaultPush(context, message)
            }
            PushType.LIVE -> {
                if (!AppConfig.getInstance().isCheckMode) {
                    LivePush(context, message)
                } else {
                    null
                }
            }
            PushType.FAMILY_DETAIL -> {
                FamilyApplyPush(context, message, PushType.FAMILY_DETAIL)
            }
            PushType.FAMILY_APPLY -> {
                FamilyApplyPush(context, message, PushType.FAMILY_APPLY)
            }
            PushType.URL -> {
                FamilyApplyPush(context, message, PushType.URL)
            }

            PushType.IM -> {
                IMPush(context, message)
            }

            PushType.OFFLINE_REMIND -> {
                OffLineRemindPush(context, message)
            }

            else -> null
        }
    }

    fun proceed(context: Context, message: PushMessage) {
        val delegate = getDelegate(context, message)
        delegate?.proceed()
    }

    fun clickPush(context: Context, data: PushMessage, isInApp: Boolean) {
        // With teen mode on, the explanation screen opens, and the return skips both the handler
        // and the JPush report.
        if (AppLocalConfig.getInstance().teenModeOpen) {
            //拉起弹窗
            var intent = Intent(context, TeenModeExplainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            return
        }
        val delegate = getDelegate(context, data)
        delegate?.onClickPush(context, data, isInApp)

        //上报
        if (!TextUtils.isEmpty(data.msgId)) {
            // The open is reported whenever msgId is non-empty, even when no handler matched the
            // type. It uses UiUtils.getContext() rather than the passed context.
            JPushInterface.reportNotificationOpened(UiUtils.getContext(), data.msgId)
        }
    }

}
