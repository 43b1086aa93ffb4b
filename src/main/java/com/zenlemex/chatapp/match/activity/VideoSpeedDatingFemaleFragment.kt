/*
 * Runs a video speed dating screen. A local camera preview sits behind a black cover, the server
 * is asked to start or stop matching, and call messages tear the preview down or bring it back.
 * Setup follows the base fragment hooks: initMembers asks for camera and microphone permission and
 * subscribes to status events, initWidgets sends "start" unless the shared bean already reports
 * started, and initData refreshes the labels. The shared videoSpeedDatingBean holds the current
 * action, and startMatch's callbacks reset or clear it. No preview is started while a call is
 * connected, and the cover hides the host whenever the preview is stopped or fails.
 */
package com.zenlemex.chatapp.match.activity

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Lifecycle

import com.calridex.audiochat.onevone.beauty.BeautyCameraView
import com.calridex.audiochat.onevone.beauty.CameraPreviewImpl
import com.calridex.audiochat.onevone.common.ChatCallManger
import com.calridex.audiochat.onevone.models.AcceptCallResult
import com.calridex.audiochat.onevone.viewmodel.TRTCCallingImpl
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.common.RxBus
import com.gj.basemodule.lovestory.AppLocalConfig
import com.gj.basemodule.model.OnVideoSpeedStatusEvent
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.subscriber.ErrorHandlingObserver
import com.gj.basemodule.ui.dialog.common.DialogBuilder
import com.gj.basemodule.utils.Utils
import com.zenlemex.chatapp.activity.ChatMainActivity
import com.zenlemex.chatapp.event.GoPageEvent
import com.zenlemex.chatapp.match.model.VideoSpeedDatingBean
import com.zenlemex.chatapp.match.repository.MatchRepository
import com.zenlemex.chatapp.match.widget.VideoSpeedDatingDescDialog
import com.zenlemex.chatapp.utils.DialogByCode
import com.gyf.immersionbar.ImmersionBar
import com.llanyu.yll.R
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.yanzhenjie.permission.AndPermission

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.fragment_video_speed_dating_female.*

import org.greenrobot.eventbus.EventBus

import tv.zenlemex.core.message.Message
import tv.zenlemex.core.message.MessageCenter
import tv.zenlemex.core.message.MessageListener
import tv.zenlemex.core.network.exception.ApiException
import tv.zenlemex.core.util.UiUtils

class VideoSpeedDatingFemaleFragment : BaseKotlinFragment() {
    /**
     * Created by resumeCameraView on first use and reused after that. stopPreview detaches its
     * view, and onDestroyView releases it.
     */
    private var vSenseCameraView: BeautyCameraView? = null
    /**
     * Set only in the permission grant callback. onResume restarts the preview only when this is
     * true, so a denied or failed first attempt is not retried on resume.
     */
    private var isPreviewSuccess = false
    private val messageHelper = MessageCenter.getInstance()
    private val repository = MatchRepository.getInstance()
    private var firstTime = true
    /**
     * Built once from the stored state: a stored 1 gives action "start", and any other value gives
     * "stop". The user id starts as null, and startMatch copies it into each request.
     */
    private val videoSpeedDatingBean =
            VideoSpeedDatingBean(
                    null,
                    if (AppLocalConfig.getInstance().getVideoSpeedDatingState() == 1) {
                        "start"
                    } else {
                        "stop"
                    }
            )
    /**
     * Lets onResume show the "preview disabled" toast only once, on the first resume that finds a
     * call connected.
     */
    private var showPreviewDisableTipsFlag = true

    fun initImmersion() {
        ImmersionBar.with(this)
                .navigationBarColor(R.color.white)
                .titleBar(R.id.topView, false)
                .transparentStatusBar()
                .init()
    }


    /**
     * Every listener is added with this fragment as owner, and onDestroyView unregisters it.
     * "onAcceptCall" and "requestCall" stop the preview and show the cover. The stop, cancel and
     * refuse messages restore the camera, and all of them except "onCancelCall" also finish the
     * activity.
     */
    override fun setEventsListeners() {
        messageHelper.register(this)
        messageHelper.addListener(object : MessageListener<AcceptCallResult>(AcceptCallResult::class.java) {
            override fun onMessage(info: Message, acceptCallResult: AcceptCallResult) {
                // Detaches the camera view, so the cover is shown in its place.
                stopPreview()
                switchBlackCoverVisibility(true)
            }
        }, "onAcceptCall", this)

        messageHelper.addListener(object : MessageListener<AcceptCallResult>(AcceptCallResult::class.java) {
            override fun onMessage(info: Message, acceptCallResult: AcceptCallResult) {
                stopPreview()
                switchBlackCoverVisibility(true)
            }
        }, "requestCall", this)

        messageHelper.addListener(object : MessageListener<AcceptCallResult>(AcceptCallResult::class.java) {
            override fun onMessage(info: Message, acceptCallResult: AcceptCallResult) {
                resumeCamera()
                mActivity.finish()
            }
        }, "stopCall", this)

        messageHelper.addListener(object : MessageListener<AcceptCallResult>(AcceptCallResult::class.java) {
            override fun onMessage(info: Message, acceptCallResult: AcceptCallResult) {
                resumeCamera()
                mActivity.finish()
            }
        }, "onStopCall", this)

        messageHelper.addListener(object : MessageListener<AcceptCallResult>(AcceptCallResult::class.java) {
            override fun onMessage(info: Message, acceptCallResult: AcceptCallResult) {
                // Unlike the other call-ending messages, this one keeps the page open.
                resumeCamera()
            }
        }, "onCancelCall", this)

        messageHelper.addListener(object : MessageListener<AcceptCallResult>(AcceptCallResult::class.java) {
            override fun onMessage(info: Message, acceptCallResult: AcceptCallResult) {
                resumeCamera()
                mActivity.finish()
            }
        }, "cancelCall", this)

        messageHelper.addListener(object : MessageListener<AcceptCallResult>(AcceptCallResult::class.java) {
            override fun onMessage(info: Message, acceptCallResult: AcceptCallResult) {
                resumeCamera()
                mActivity.finish()
            }
        }, "onRefuseCall", this)

        // Both icons go through the activity's back handling, so they follow the same path as the
        // system back key.
        ivLeftImage.setOnClickListener {
            activity?.onBackPressed()
        }
        ivUnreadChat.setOnClickListener {
            activity?.onBackPressed()
        }
        ivShowVideoSpeedDatingDesc.setOnClickListener {
            // Returns early when Utils.isFastDoubleClick(500) reports a repeated tap.
            if (Utils.isFastDoubleClick(500)) {
                return@setOnClickListener
            }
            showSpeedDatingDescDialog()
        }
        vConfirm.setOnClickListener {
            if (UiUtils.isRapidCall()) return@setOnClickListener
            // When not started, a new match is refused while a call is connected. When started,
            // the button posts a GoPageEvent for the dating tab and closes this screen without
            // sending "stop".
            if (!videoSpeedDatingBean.isStart()) {
                if (ChatCallManger.getInstance().isConnected) {
                    UiUtils.showToastRes(R.string.calling_please_again_later_speed_dating)
                    return@setOnClickListener
                }
                startMatch("start")
            } else {
                EventBus.getDefault().post(GoPageEvent(ChatMainActivity.DATING_TAB_INDEX))
                activity?.finish()
            }
        }

    }

    /**
     * Used after a call ends and after the settings screen returns with both permissions granted.
     */
    private fun resumeCamera() {
        resumeCameraView()
        switchBlackCoverVisibility(false)
    }

    /**
     * Does nothing once the fragment has no context. The view is added to the host only while it
     * has no parent, so repeated calls never add it twice. The preview then runs against
     * TRTCCallingImpl.instance.
     */
    private fun resumeCameraView() {
        if (context == null) return
        vSenseCameraView = vSenseCameraView ?: CameraPreviewImpl(mActivity)
        vSenseCameraView?.also {
            if (it.getView().parent == null) {
                vSenseCameraViewHost.addView(it.getView())
            }
            it.startPreview(TRTCCallingImpl.instance, true)
        }

    }

    private fun showSpeedDatingDescDialog() {
        VideoSpeedDatingDescDialog(requireContext()).show()
    }

    /**
     * No permission is requested while a call is connected, so no preview starts then. The status
     * subscription is disposed at ON_DESTROY. An event whose status is not 1, arriving while the
     * bean reports started, clears the state and finishes the activity.
     */
    override fun initMembers() {
        super.initMembers()
        initImmersion()
        if (!isVideoSmallCall()) {
            requestCameraAndAudioPermission()
        }

        RxBus.getInstance().toObservable(OnVideoSpeedStatusEvent::class.java)
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Consumer {
                    if (videoSpeedDatingBean.isStart() && it.status != 1) {
                        stopMatching()
                        mActivity.finish()
                    }
                })
    }

    override fun initWidgets() {
        super.initWidgets()
        // The cover stays visible until a preview succeeds.
        switchBlackCoverVisibility(true)
        if (videoSpeedDatingBean.isStart()) {
            videoSpeedDatingBean.reset()
            updateUI()
        } else {
            startMatch("start")
        }
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        // The description dialog opens on entry only when the local config asks for it, before the
        // labels are filled.
        if (AppLocalConfig.getInstance().shouldShowSpeedDatingDesc()) {
            showSpeedDatingDescDialog()
        }
        updateUI()
    }

    override fun getLayoutRes(): Int = R.layout.fragment_video_speed_dating_female

    /**
     * The preview starts only when both permissions are in the granted list. On a partial grant,
     * the cover keeps the state set by initWidgets. On denial, the settings dialog appears only
     * for a permanently denied permission, but the cover is always shown. The rationale step
     * continues at once, with no extra UI.
     */
    private fun requestCameraAndAudioPermission() {
        AndPermission.with(mActivity).runtime()
                .permission(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                .onGranted {
                    if (it.contains(Manifest.permission.CAMERA) && it.contains(Manifest.permission.RECORD_AUDIO)) {
                        isPreviewSuccess = startPreview()
                        if (isPreviewSuccess) {
                            switchBlackCoverVisibility(false)
                        } else {
                            switchBlackCoverVisibility(true)
                        }
                    }
                }
                .onDenied {
                    if (AndPermission.hasAlwaysDeniedPermission(context, it)) {
                        showPermissionDeniedDialog()
                    }
                    switchBlackCoverVisibility(true)
                }
                .rationale { _, _, executor -> executor.execute() }
                .start()
    }

    private fun switchBlackCoverVisibility(isShow: Boolean) {
        // Uses ?. because call messages and permission callbacks can arrive when the layout view
        // is absent.
        coverBig?.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    private fun showPermissionDeniedDialog() {
        DialogBuilder(mActivity).setCancelable(false)
                .setMessage(R.string.no_camera_and_audio_permissions)
                .setPositiveText(R.string.go_to_settings)
                .setPositiveListener(View.OnClickListener {
                    go2SettingsUI()
                })
                .setNegativeListener(View.OnClickListener { })
                .build().show()
    }

    /**
     * The request code must match the 170 checked in onActivityResult.
     */
    fun go2SettingsUI() {
        // the result comes back in onActivityResult with request code 170
        AndPermission.with(mActivity)
                .runtime()
                .setting()
                .start(170)
    }

    /**
     * Despite the name, this only reports whether ChatCallManger has a connected call.
     */
    fun isVideoSmallCall(): Boolean {
        return ChatCallManger.getInstance().isConnected
    }

    /**
     * Returns false without touching the camera during a connected call, and also when
     * resumeCameraView throws. True means the preview was asked to start, not that frames have
     * arrived.
     */
    private fun startPreview(): Boolean {
        return try {
            Log.d(TAG1, "startPreview() called")
            if (isVideoSmallCall()) {
                false
            } else {
                resumeCameraView()
                true
            }

        } catch (e: Exception) {
            false
        }
    }

    /**
     * Stops the camera and removes its view from whatever parent holds it, so resumeCameraView can
     * add it again. The view object is kept for reuse.
     */
    private fun stopPreview() {
        vSenseCameraView?.also {
            it.stop()
            (it.getView().parent as? ViewGroup)?.removeView(it.getView())
        }
    }

    /**
     * The texts do not depend on the bean's state. Only the tip changes, by whether the user is
     * female.
     */
    private fun updateUI() {
        tvConfirm?.text = UiUtils.getString(R.string.background_video_speed_dating_match)
        tvVideoSpeedDatingTips?.text = if (UserInfoConfig.getInstance().isFemale) {
            UiUtils.getString(R.string.video_speed_dating_match_tips_matching1)
        } else {
            UiUtils.getString(R.string.video_speed_dating_match_tips_matching)
        }

        ivLeftImage?.setImageResource(R.drawable.close_white)
        ivShowVideoSpeedDatingDesc?.visibility = View.VISIBLE
    }

    /**
     * Sends a new bean with the shared user id and the given action, so the shared bean changes
     * only in the callbacks. The subscription is disposed at ON_DESTROY. On success, a "start"
     * request resets the bean and refreshes the UI, and any other action clears the state.
     */
    private fun startMatch(action: String) {
        val request = VideoSpeedDatingBean(videoSpeedDatingBean.userId, action)
        repository.startVideoSpeedDating(request)
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : ErrorHandlingObserver<VideoSpeedDatingBean>() {
                    override fun onNext(t: VideoSpeedDatingBean) {
                        if (request.isStart()) {
                            videoSpeedDatingBean.reset()
                            updateUI()
                        } else {
                            stopMatching()
                        }
                    }

                    // A failed start shows the dialog for the code and clears the state. For the
                    // six listed codes it returns false and keeps the page open; for example,
                    // 60003 shows its dialog and stays. Any other code, including null, finishes
                    // the activity and defers to the base handling. A failed stop resets the bean
                    // and refreshes before finishing.
                    override fun onApiFailed(e: ApiException?): Boolean {
                        if (request.isStart()) {
                            val code = e?.code
                            dealWithCode(code)
                            stopMatching()
                            // for these codes the page stays open
                            when (code) {
                                50203 -> return false
                                60003 -> return false
                                50202 -> return false
                                50215 -> return false
                                50214 -> return false
                                50213 -> return false
                            }
                        } else {
                            videoSpeedDatingBean.reset()
                            updateUI()
                        }
                        mActivity.finish()
                        return super.onApiFailed(e)
                    }
                })
    }

    private fun dealWithCode(code: Int?) {
        DialogByCode.showDialog(code, mActivity)
    }

    /**
     * Clears the bean's state and then refreshes the labels, so the screen matches the cleared
     * state.
     */
    private fun stopMatching() {
        videoSpeedDatingBean.clearState()
        updateUI()
    }

    override fun onPause() {
        super.onPause()
        // Pauses the camera while the fragment is not in the foreground, and onResume restarts it.
        vSenseCameraView?.pause()
    }

    override fun onResume() {
        super.onResume()
        // Later resumes during a call reach the else branch, and startPreview returns false there,
        // so no camera is touched.
        if (showPreviewDisableTipsFlag && isVideoSmallCall()) {
            UiUtils.showToast(UiUtils.getString(R.string.video_speed_dating_preview_disable))
            showPreviewDisableTipsFlag = false
        } else if (isPreviewSuccess) {
            startPreview()
        }
    }

    /**
     * When started, sends "stop" and returns false instead of the base result. The reply path then
     * decides the outcome: success clears the state, and failure finishes the activity.
     */
    override fun onBackPressed(): Boolean {
        if (videoSpeedDatingBean.isStart()) {
            startMatch("stop")
            return false
        }
        return super.onBackPressed()
    }

    /**
     * The preview is stopped only when no call is connected, but the camera view is released in
     * both cases. Pending handler messages are dropped so none run after the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        messageHelper.unregister(this)
        handler.removeCallbacksAndMessages(null)
        if (!isVideoSmallCall()) {
            stopPreview()
        }
        vSenseCameraView?.release()

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Returns early during a connected call, so the camera is not restarted then.
        if (ChatCallManger.getInstance().isConnected) return
        if (requestCode == 170) {
            // With both permissions granted, the camera resumes. Otherwise permission is asked
            // again, which can lead back to the settings dialog.
            if (AndPermission.hasPermissions(mActivity, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)) {
                resumeCamera()
            } else {
                requestCameraAndAudioPermission()
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): VideoSpeedDatingFemaleFragment {
            // Takes no arguments. The starting state comes from AppLocalConfig when the fragment
            // is constructed.
            return VideoSpeedDatingFemaleFragment()
        }

        private const val TAG1 = "VideoSpeedDatingFemale"
    }
}
