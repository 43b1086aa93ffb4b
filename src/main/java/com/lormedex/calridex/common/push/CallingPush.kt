/*
 * Handles a push about a one-to-one call. proceed posts a call notification unless CallService is
 * already running. onClickPush sends logged-out users to the login or welcome screen. For
 * logged-in users it asks the server for call info on the message's logId. getRequestCall then
 * opens the private-message conversation and, when a call is still pending and no call screen is
 * up, starts ChatCallActivity as an incoming call. toMessageActivity decides whether the
 * conversation opens with a cancelled-call dialog.
 */
package com.lormedex.calridex.common.push

import android.content.Context
import android.content.Intent
import android.util.Log
import com.alibaba.android.arouter.launcher.ARouter
import com.calridex.audiochat.onevone.activity.ChatCallActivity
import com.calridex.audiochat.onevone.api.CallInfoApi
import com.calridex.audiochat.onevone.common.CallNotifier
import com.calridex.audiochat.onevone.common.ChatCallManger
import com.calridex.audiochat.onevone.models.OVORequestCallModel
import com.calridex.audiochat.onevone.service.CallService
import com.zenlemex.chatapp.live.event.OnCallView2SmalldEvent
import com.gj.basemodule.BaseApp
import com.gj.basemodule.common.OperationHelper
import com.gj.basemodule.lovestory.AppLocalConfig
import com.gj.basemodule.subscriber.ErrorHandlingObserver
import com.gj.basemodule.utils.AppVersionUtils
import com.gj.rong.activity.RongConversationActivity
import com.zenlemex.chatapp.ChatApp
import com.zenlemex.chatapp.activity.ChatMainActivity
import com.zenlemex.chatapp.activity.ChatWelcomeActivity
import com.llanyu.yll.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.util.UiUtils

class CallingPush(private val context: Context, private val message: PushMessage) : AbsPushDelegate(context, message) {

    /**
     * isInApp false is the path where the app had exited. That path records an "OpenPushUser"
     * event and starts the main screen only when no ChatMainActivity is on the stack. It then
     * posts the call-info request through the main-looper handler 100 ms later instead of calling
     * it directly.
     */
    override fun onClickPush(context: Context, message: PushMessage, isInApp: Boolean) {
        Logger.warn("jjj", "CallingPush is in app $isInApp")
        if (isInApp) {
            if (AppSession.isLogin()) {
                Logger.warn("jjj", "isLogin")
                getRequestCall()
            } else {
                Logger.warn("jjj", "unLogin")
                AppLocalConfig.getInstance().setLogin(false)
                // NEW_TASK together with CLEAR_TASK removes the existing activities, so the login
                // screen becomes the only one in the task.
                ARouter.getInstance().build("/login/LoginActivity").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK).navigation()
            }
        } else {
            Logger.warn("jjj", "app 已退出")
            OperationHelper.build().onEvent("OpenPushUser")
            if (AppSession.isLogin()) {
                Logger.warn("jjj", "isLogin")
                if (ChatApp.getActivityStack().firstOrNull { it is ChatMainActivity } == null) {
                    AppSession.startMainActivity(context)
                }
                handler.postDelayed({
                    Logger.warn("jjj", "getRequestCall")
                    getRequestCall()
                }, 100)
            } else {
                Logger.warn("jjj", "unLogin")
                val intent = Intent(context, ChatWelcomeActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }
    }

    /**
     * Overrides the base proceed, so no nickname trimming happens here. The inherited intent is
     * still used, so a tap opens SystemPushJumpActivity with the push bundle.
     */
    override fun proceed() {
        Logger.debug("TAG", "proceed: --" + message)
        Logger.debug("TAG", "proceed: --" + AppVersionUtils.isServiceRunning(context, CallService::class.java))
        if (AppVersionUtils.isServiceRunning(context, CallService::class.java)) {
            return
        }
        CallNotifier.showNotificationWithIntent(context, intent, message.title, message.content)
    }

    private fun getRequestCall() {
        // Captured before the request. The ChatCallActivity checks below therefore test the
        // activity that was current when the click was handled, not when the response arrives.
        val activity = BaseApp.getCurrentActivityRef().get()
        // The request runs on the io scheduler and its result is handled on the main thread.
        // Errors go to ErrorHandlingObserver, so onNext only sees successful responses.
        CallInfoApi.getInstance().requestCallInfo(message.logId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object : ErrorHandlingObserver<OVORequestCallModel>() {
                    override fun onNext(ovoRequestCallModel: OVORequestCallModel) {
                        Logger.debug("TAG", "getRequestCall: --------ovoRequestCallModel---" + ovoRequestCallModel.toString())
                        // A lastCallId of 0 is not stored, so ChatCallManger keeps whatever logId
                        // it already had.
                        if (ovoRequestCallModel.lastCallId != 0) {
                            ChatCallManger.getInstance().logId = ovoRequestCallModel.lastCallId
                        }
                        val lastType = ovoRequestCallModel.lastType
                        val lastFromUid = ovoRequestCallModel.lastFromUid
                        val lastCallId = ovoRequestCallModel.lastCallId
                        val jumpUid = ovoRequestCallModel.uid
                        // lastFromUid 0 means no call is waiting to be answered. Only the
                        // conversation opens, with the dialog flag on. A call already in progress
                        // is told to shrink through OnCallView2SmalldEvent.
                        if (lastFromUid == 0) { //没有待接听的通话
                            Log.d("TAG", "onNext: ------推送通话--因为没有待接听的通话，只要跳转就行--")
                            toMessageActivity(context, message, true, jumpUid.toString(), ovoRequestCallModel.callTime, ovoRequestCallModel.type)
                            if (ChatCallManger.getInstance().isInCall()) { //是否在通话中
                                Log.d("TAG", "onNext: ------推送通话--正在接听，需要最小化--")
                                EventBus.getDefault().post(OnCallView2SmalldEvent())
                            }
                        } else { //有待接听的通话，需要收起，跳转，再显示通话界面
                            // Pending call with no callTime. If lastCallId matches this push's
                            // logId, the incoming-call screen opens directly. Otherwise the
                            // conversation opens first, and the call screen follows unless one is
                            // already showing.
                            if (ovoRequestCallModel.callTime.isNullOrEmpty()) {
                                Log.d("TAG", "onNext: -------推送通话--跳转私信页，不展示弹窗")
                                if (lastCallId == message.logId) {
                                    ChatCallActivity.start(context, lastFromUid.toString(), ChatCallActivity.TYPE_INCOMING, lastType == 0, ovoRequestCallModel.rtcType, ovoRequestCallModel.vipLevel, ovoRequestCallModel.mbId, ovoRequestCallModel.fee)
                                } else {
                                    toMessageActivity(context, message, false, jumpUid.toString(), ovoRequestCallModel.callTime, ovoRequestCallModel.type)
                                    // Any one of three guards stops a second call screen: the
                                    // captured activity is ChatCallActivity, the manager reports a
                                    // call showing, or a ChatCallActivity is anywhere on the
                                    // stack.
                                    if (activity is ChatCallActivity) {
                                        return
                                    }
                                    if (ChatCallManger.getInstance().isCallShowing()) {
                                        return
                                    }
                                    if (checkHasChatCallActivity()) {
                                        return
                                    }
                                    ChatCallActivity.start(context, lastFromUid.toString(), ChatCallActivity.TYPE_INCOMING, lastType == 0, ovoRequestCallModel.rtcType, ovoRequestCallModel.vipLevel, ovoRequestCallModel.mbId, ovoRequestCallModel.fee)
                                }
                            } else {
                                // With a callTime, the conversation opens with the cancel-dialog
                                // flag on. The call screen then follows under the same three
                                // guards.
                                Log.d("TAG", "onNext: ------推送通话--有待接听的通话，需要跳转和展示通话页面--jumpUid:" + jumpUid + ",callTime:" + ovoRequestCallModel.callTime + ",type:" + lastType)
                                toMessageActivity(context, message, true, jumpUid.toString(), ovoRequestCallModel.callTime, ovoRequestCallModel.type)
                                if (activity is ChatCallActivity) {
                                    Log.d("TAG", "onNext: ------推送通话--activity is ChatCallActivity--")
                                    return
                                }
                                if (ChatCallManger.getInstance().isCallShowing()) {
                                    return
                                }
                                if (checkHasChatCallActivity()) {
                                    return
                                }
                                // The fourth argument is true only when lastType is 0.
                                ChatCallActivity.start(context, lastFromUid.toString(), ChatCallActivity.TYPE_INCOMING, lastType == 0, ovoRequestCallModel.rtcType, ovoRequestCallModel.vipLevel, ovoRequestCallModel.mbId, ovoRequestCallModel.fee)
                            }
                        }
                    }
                })
    }

    /**
     * Walks BaseApp's activity stack and stops at the first ChatCallActivity; an empty stack
     * yields false. The flag is overwritten on each pass, but the break keeps a true result.
     */
    fun checkHasChatCallActivity() : Boolean{
        var hasChatCallActivity: Boolean = false
        for (activity in BaseApp.getActivityStack()) {
            hasChatCallActivity = activity is ChatCallActivity
            Log.d("TAG", "checkHasChatCallActivity: ----activity is ChatCallActivity-----" + hasChatCallActivity)
            if (hasChatCallActivity) {
                break
            }
        }
        return hasChatCallActivity
    }

    /**
     * 跳转到私信页面
     */
    private fun toMessageActivity(context: Context, message: PushMessage, isShowCancelDialog: Boolean, fromUid: String,
                                  callTime: String?, callType: Int) {
        // When callTime is empty, the conversation opens with no dialog and call type -1, whatever
        // isShowCancelDialog says.
        if (callTime.isNullOrEmpty()) {
            RongConversationActivity.start(context, fromUid, "", "", false,
                    true, 2, null, false, "", -1)
        } else {
            var showCancelDialogContent = ""
            // callType 1 selects the audio cancel text; any other value selects the video text.
            if (callType == 1) {
                // The dialog text is "于" followed by the first 16 characters of callTime and the
                // cancel string. A callTime shorter than 16 characters makes subSequence throw.
                showCancelDialogContent = "于" + callTime.subSequence(0, 16) + UiUtils.getString(R.string.audio_call_cancel_content)
            } else {
                showCancelDialogContent = "于" + callTime.subSequence(0, 16) + UiUtils.getString(R.string.video_call_cancel_content)
            }
            Log.d("TAG", "onNext: ------推送通话--即将跳转--")
            RongConversationActivity.start(context, fromUid, "", "", false,
                    true, 2, null, isShowCancelDialog,
                    showCancelDialogContent, callType)
        }
    }
}
