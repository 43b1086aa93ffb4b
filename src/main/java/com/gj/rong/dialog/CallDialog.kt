package com.gj.rong.dialog

import android.app.Activity
import android.app.AlertDialog
import android.text.TextUtils
import com.calridex.audiochat.onevone.common.CallManager
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.model.UserInfoConfig
import tv.zenlemex.core.util.UiUtils

/**
 * Lets the user choose a voice or a video call to another user, with the prices the other user
 * asks, and dials it.
 */
class CallDialog(private val activity: Activity, private val uid: String?) {

    private var voiceText = "语音通话"
    private var videoText = "视频通话"
    private var callerName: String? = null
    private var calleeName: String? = null

    fun setCallerInfo(name: String?, avatar: String?, level: Int) {
        callerName = name
    }

    fun setCalleeInfo(name: String?, avatar: String?, level: Int) {
        calleeName = name
    }

    /** The other party of a past call: whichever of caller and callee isn't the signed-in user. */
    private fun remoteName(): String? {
        return if (callerName != null && callerName == UserInfoConfig.getInstance().nickname) calleeName else callerName ?: calleeName
    }

    fun setVideoInfo(auth: Any?, price: Any?, bean: Any?) {
        videoText = priced("视频通话", price)
    }

    fun setVoiceInfo(auth: Any?, price: Any?, bean: Any?) {
        voiceText = priced("语音通话", price)
    }

    private fun priced(name: String, price: Any?): String {
        val p = price?.toString()
        return if (TextUtils.isEmpty(p) || p == "0") name else "$name（${p}金币/分钟）"
    }

    fun showDialog() = show()

    fun show() {
        if (uid.isNullOrEmpty() || activity.isFinishing) return
        AlertDialog.Builder(activity)
            .setTitle(remoteName()?.let { "呼叫 $it" })
            .setItems(arrayOf(voiceText, videoText)) { dialog, which ->
                dialog.dismiss()
                dial(activity, uid, if (which == 0) TYPE_VOICE else TYPE_VIDEO)
            }
            .setNegativeButton("取消", null)
            .show()
    }

    /**
     * Rules on whom a call may go to.
     */
    object CallChecker {
        private var dialing: Pair<String?, String?>? = null

        /**
         * True while a call between these two users is being set up already: the pair last dialed,
         * until the reply to its call request has come.
         */
        @JvmStatic
        fun check(callerId: String?, calleeId: String?): Boolean {
            val current = dialing
            return current != null && current.first == callerId && current.second == calleeId && CallManager.getInstance().isDialing
        }

        /**
         * Calls go between men and women only: a call to a user of one's own sex is refused.
         */
        @JvmStatic
        fun shouldBlockCall(sex: Any?, toVersion: Any?): Boolean {
            val otherSex = sex?.toString()?.toIntOrNull() ?: return false
            val ownSex = UserInfoConfig.getInstance().sex
            if (ownSex != 0 && otherSex == ownSex) {
                UiUtils.showToast("暂不支持同性通话")
                return true
            }
            return false
        }

        internal fun mark(callerId: String?, calleeId: String?) {
            dialing = Pair(callerId, calleeId)
        }
    }

    companion object {
        const val TYPE_VOICE = 1
        const val TYPE_VIDEO = 2

        /**
         * Dials the user at once with the given call type (1 voice, else video).
         */
        @JvmStatic
        fun show(activity: Activity, uid: String?, callType: Int) {
            if (uid.isNullOrEmpty()) return
            dial(activity, uid, if (callType == TYPE_VOICE) TYPE_VOICE else TYPE_VIDEO)
        }

        private fun dial(activity: Activity, uid: String, rtcType: Int) {
            if (activity !is BaseMFragmentActivity) return
            CallChecker.mark(UserInfoConfig.getInstance().id, uid)
            CallManager.getInstance().startDial(activity, uid, rtcType)
        }
    }
}
