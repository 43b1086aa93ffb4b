/*
 * Binds call log entries to rows of a multitype RecyclerView list. Each holder keeps the last
 * bound bean in data, and the click listeners set once in init read it, so bind must run before
 * any click is handled. Tapping the call-back text rejects calling yourself and calls while
 * ChatCallManger reports a connection, then opens a CallDialog. Tapping the nickname routes to the
 * profile screen with the remote user id.
 */
package com.gj.rong.itembinder

import android.app.Activity
import android.graphics.Paint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.calridex.audiochat.onevone.common.ChatCallManger
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.utils.DurationUtils
import com.gj.basemodule.utils.UserInfoUtil
import com.gj.rong.R
import com.gj.rong.dialog.CallDialog
import com.gj.rong.model.CallLogBean
import kotlinx.android.extensions.LayoutContainer
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.util.UiUtils

class CallLogItemBinder(val activity: Activity) : ItemViewBinder<CallLogBean, CallLogItemBinder.CallLogHolder>() {
    override fun onBindViewHolder(holder: CallLogHolder, callData: CallLogBean) {
        holder.bind(callData)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): CallLogHolder =
            CallLogHolder(inflater.inflate(R.layout.item_call_log, parent, false))

    inner class CallLogHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        // Assigned in bind and read by both click listeners; being lateinit, reading it before the
        // first bind throws.
        private lateinit var data: CallLogBean

        init {
            containerView.findViewById<TextView>(R.id.tvCallBack).setOnClickListener {
                // Returns early when UiUtils.isRapidCall reports true, so that tap does nothing.
                if (UiUtils.isRapidCall()) return@setOnClickListener
                //说明发起了自己拨打自己的行为
                if (TextUtils.equals(UserInfoConfig.getInstance().id, data.remoteUserId)) {
                    UiUtils.showToastRes(R.string.can_not_call_self)
                } else {
                    //如果当前有其他的通话，Toast提示
                    if (ChatCallManger.getInstance().isConnected) {
                        UiUtils.showToastRes(com.calridex.audiochat.R.string.calling_please_again_later)
                    } else {
                        showChooseCallDialog(data)
                    }
                }
            }

            containerView.findViewById<TextView>(R.id.tvNickName).setOnClickListener {
                if (UiUtils.isRapidCall()) return@setOnClickListener
                ARouter.getInstance().build("/chat/OtherInfoActivity")
                        .withString("USER_ID", data.remoteUserId)
                        .navigation()
            }
        }

        fun bind(bean: CallLogBean) {
            data = bean
            // The name is looked up by bean.userId with an empty fallback, while the clicks use
            // remoteUserId.
            containerView.findViewById<TextView>(R.id.tvNickName).text = UserInfoUtil.getName(bean.userId, "")
            containerView.findViewById<TextView>(R.id.tvDuration).text = DurationUtils.formatDuration(bean.duration.toLong())
            // Maps callType codes 1 to 8 to label strings, with odd codes taking the _out and even
            // codes the _in resource; any other code gives -1.
            val callTypeId = when (data.callType) {
                1 -> R.string.audio_out
                2 -> R.string.audio_in
                3 -> R.string.video_out
                4 -> R.string.video_in
                5 -> R.string.speed_out
                6 -> R.string.speed_in
                7 -> R.string.date_out
                8 -> R.string.date_in
                else -> -1
            }
            // Example: callType 3 gives the video_out text, a space, then callTime; with -1 the
            // label is empty, so the text starts with a space.
            containerView.findViewById<TextView>(R.id.tvTime).text = String.format("%s %s", if (callTypeId != -1) UiUtils.getString(callTypeId) else "", bean.callTime)
            containerView.findViewById<TextView>(R.id.tvNickName).apply {
                // Assigning flags replaces every paint flag with underline alone, which is why
                // anti-aliasing is turned back on on the next line.
                paint.flags = Paint.UNDERLINE_TEXT_FLAG
                paint.isAntiAlias = true
            }
        }

        private fun showChooseCallDialog(callRecord: CallLogBean) {
            //同一个人正在拨打的时候，禁止操作
            if (CallDialog.CallChecker.check(callRecord.callerId, callRecord.calleeId)) {
                return
            }
            // A record without a remote user id opens no dialog.
            if (callRecord.remoteUserId != null) {
                val dialog = CallDialog(activity, callRecord.remoteUserId)
                // Both sides' name, avatar and level come from the record and are set before show.
                dialog.setCallerInfo(callRecord.callerName, callRecord.callerAvatar, callRecord.callerLevel)
                dialog.setCalleeInfo(callRecord.calleeName, callRecord.calleeAvatar, callRecord.calleeLevel)
                dialog.show()
            }
        }
    }
}
