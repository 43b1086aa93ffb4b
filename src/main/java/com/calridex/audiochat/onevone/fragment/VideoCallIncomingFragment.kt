/*
 * Shows an incoming one-to-one video call with a local camera preview, and lets the user answer,
 * refuse or change the camera before answering. Camera and audio permissions are requested as soon
 * as the fragment sets up. Once both are granted, isPreviewSuccess is set and the preview starts;
 * answering needs this flag. Face events arriving over EventBus drive an auto-answer countdown for
 * female users, and doAnswer stops the countdown from answering a call that was already answered.
 * The lifecycle callbacks pause, resume and release the preview, and register and unregister this
 * fragment with EventBus.
 */
package com.calridex.audiochat.onevone.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.calridex.audiochat.R
import com.calridex.audiochat.onevone.beauty.BeautyCameraView
import com.calridex.audiochat.onevone.beauty.CameraPreviewImpl
import com.calridex.audiochat.onevone.common.CallManager
import com.calridex.audiochat.onevone.event.RoomChatCloseEvent
import com.calridex.audiochat.onevone.viewmodel.TRTCCallingImpl
import com.calridex.audiochat.onevone.viewmodel.VideoCallViewModel
import com.gj.basemodule.CommonEvents as Event
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.image.ImageLoaderFacade
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.ui.dialog.CommonDialog as Dialogs
import com.gj.basemodule.ui.widget.CornerImageView
import com.gyf.immersionbar.ImmersionBar
import com.zenlemex.chatpay.common.ui.RechargeHelper
import com.yanzhenjie.permission.AndPermission
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.util.UiUtils

class VideoCallIncomingFragment : IncomingFragment() {
    /**
     * Created on the first startPreview call and reused after that, so pausing and resuming keep
     * the same view; released in onDestroyView.
     */
    private var senseCameraView: BeautyCameraView? = null
    private lateinit var viewModel: VideoCallViewModel
    /**
     * Set true only after both CAMERA and RECORD_AUDIO are granted, either from the runtime
     * request or on return from settings; nothing shown here sets it back to false.
     */
    private var isPreviewSuccess = false
    /**
     * Set once the call has been answered by the pickup button or by the countdown; the countdown
     * checks it so it answers at most once.
     */
    @Volatile
    private var doAnswer = false

    override fun getLayoutRes(): Int {
        return R.layout.fragment_video_call_incoming
    }

    /**
     * viewModel is lateinit, so initMembers must assign it before this runs, or the headsetPlugin
     * line throws.
     */
    override fun setEventsListeners() {
        this.requireView().findViewById<Button>(R.id.ivHandUp)
            .setOnClickListener { refusePhone() }
        // Taps anywhere on the pickup row are forwarded to the pickup button, so one handler
        // covers both.
        this.requireView().findViewById<LinearLayout>(R.id.vPickup).setOnClickListener {
            this.requireView().findViewById<Button>(R.id.ivPickup).performClick()
        }
        this.requireView().findViewById<Button>(R.id.ivPickup).setOnClickListener(View.OnClickListener {
            EventBus.getDefault().post(RoomChatCloseEvent())
            val cfg = UserInfoConfig.getInstance()
            // Only non-female users with a positive price have their balance checked; everyone
            // else goes straight to answering.
            if (!cfg.isFemale) {
                if (price > 0) {
                    var myCoin: Long = 0
                    try {
                        // A coin value that doesn't parse becomes 0, so any positive price then
                        // opens recharge. For example, coin "30" and price 50 give 30 < 50, so
                        // recharge is shown and the call is not answered.
                        myCoin = UserInfoConfig.getInstance().coin.toLongOrNull() ?: 0
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    if (myCoin < price) {
                        (mActivity as? BaseMFragmentActivity)?.apply {
                            RechargeHelper().showRecharge(this, 2)
                        }
                        return@OnClickListener
                    }
                }
            }
            // Without a ready preview the tap only requests permissions again; once they are
            // granted the preview starts, but the user must tap again to answer.
            if (isPreviewSuccess) {
                answerPhone()
                doAnswer = true
            } else {
                requestCameraAndAudioPermission()
            }
        })
        this.requireView().findViewById<ImageView>(R.id.ivCameraEnable).setOnClickListener {
            enableCamera()
        }
        this.requireView().findViewById<ImageView>(R.id.ivCameraSwitch).setOnClickListener {
            switchCamera()
        }
        viewModel.headsetPlugin.observe(this, Observer { })
    }

    override fun initMembers() {
        super.initMembers()
        viewModel = ViewModelProvider(this.requireActivity()).get(
            VideoCallViewModel::class.java
        )
        // isVoiceUp acts as the camera-on flag (see enableCamera), so the camera starts on;
        // isCameraEnable starts true, which picks the front camera.
        viewModel.isVoiceUp = true
        viewModel.isCallOutOnBackground = true
        CallManager.getInstance().startSpeedTest()
        initImmersion()
        // Requested at setup so the preview can already be running before the user answers.
        requestCameraAndAudioPermission()
        // Paired with the unregister in onDestroyView; onFaceAction only receives events while
        // registered.
        EventBus.getDefault().register(this@VideoCallIncomingFragment)
    }

    override fun onPause() {
        super.onPause()
        // Without this check stopPreview could act on a view that was never created. Errors from
        // pausing are logged rather than thrown.
        if (isPreviewSuccess) {
            try {
                stopPreview()
            } catch (e: Exception) {
                Logger.info(TAG, "senseCameraView onPause error")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (isPreviewSuccess) {
            startPreview()
        }
    }

    fun initImmersion() {
        ImmersionBar.with(this@VideoCallIncomingFragment)
            .navigationBarColor(R.color.white)
            .titleBar(R.id.topView, false)
            .transparentStatusBar()
            .init()
    }

    /**
     * If both permissions are granted, the preview starts. If one is denied with "don't ask
     * again", a dialog offers the settings screen; any other denial refuses the call. The
     * rationale callback continues the request straight away without explaining anything first.
     */
    private fun requestCameraAndAudioPermission() {
        AndPermission.with(mActivity).runtime().permission(
            "android.permission.CAMERA", "android.permission.RECORD_AUDIO"
        ).onGranted { permissions ->
            if (permissions.contains("android.permission.CAMERA") && permissions.contains(
                    "android.permission.RECORD_AUDIO"
                )
            ) {
                isPreviewSuccess = true
                if (isPreviewSuccess) {
                    startPreview()
                }
            }
        }.onDenied { permissions ->
            if (AndPermission.hasAlwaysDeniedPermission(mActivity, permissions)) {
                showPermissionDeniedDialog()
            } else {
                refusePhone()
            }
        }.rationale { _, _, executor -> executor.execute() }
            .start()
    }

    /**
     * Cannot be cancelled, so the user must choose either the settings screen or refusing the
     * call.
     */
    private fun showPermissionDeniedDialog() {
        Dialogs.DialogBuilder(mActivity).setCancelable(false)
            .setMessage(R.string.no_camera_and_audio_permissions)
            .setPositiveText(R.string.go_to_settings)
            .setPositiveListener(View.OnClickListener { go2SettingsUI() })
            .setNegativeListener(View.OnClickListener { refusePhone() }).create()
            .show()
    }

    private fun switchCamera() {
        // isCameraEnable is toggled here; it selects the front or back camera in
        // setFrontCamera and in the toasts below.
        viewModel.isCameraEnable = !viewModel.isCameraEnable
        senseCameraView?.setFrontCamera(viewModel.isCameraEnable)
        if (viewModel.isCameraEnable) {
            UiUtils.showToastRes(R.string.turn_to_front_camera)
        } else {
            UiUtils.showToastRes(R.string.turn_to_back_camera)
        }
    }

    /**
     * Toggles isVoiceUp. When it becomes true, the button shows "close camera", the preview starts
     * and the black cover is hidden. When it becomes false, the labels flip, the preview pauses
     * and the black cover hides the camera area.
     */
    private fun enableCamera() {
        viewModel.isVoiceUp = !viewModel.isVoiceUp
        UiUtils.showToastRes(if (viewModel.isVoiceUp) R.string.camera_opened else R.string.camera_closed)
        val ivCameraEnable = this.requireView().findViewById<ImageView>(R.id.ivCameraEnable)
        ivCameraEnable.setBackgroundResource(if (viewModel.isVoiceUp) R.drawable.btn_camera_close_selector else R.drawable.btn_camera_open_selector)
        val tvCameraEnable = this.requireView().findViewById<TextView>(R.id.tvCameraEnable)
        tvCameraEnable.text = UiUtils.getString(if (viewModel.isVoiceUp) R.string.close_camera else R.string.open_camera)
        if (viewModel.isVoiceUp) {
            startPreview()
        } else {
            stopPreview()
        }
        showBlackCover(!viewModel.isVoiceUp)
    }

    private fun showBlackCover(isShow: Boolean) {
        val coverBig = this.requireView().findViewById<View>(R.id.coverBig)
        coverBig.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * Creates CameraPreviewImpl lazily. It adds the preview view to vCameraViewHost only when the
     * view has no parent, because Android rejects adding a view that already has one. The preview
     * is then started on the shared TRTC cloud with the current front/back choice. Any exception
     * makes it return false; the callers shown here ignore the result.
     */
    private fun startPreview(): Boolean {
        return try {
            senseCameraView = senseCameraView ?: CameraPreviewImpl(mActivity)
            if (senseCameraView?.view?.parent == null) {
                this.requireView().findViewById<FrameLayout>(R.id.vCameraViewHost).addView(senseCameraView?.view)
            }
            senseCameraView?.startPreview(
                TRTCCallingImpl.instance.trtcCloud,
                viewModel.isCameraEnable
            )
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Refuses the call and passes "timeout" as the reason.
     */
    public override fun callTimeout() {
        refusePhone("timeout")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs after super.onDestroyView so the camera view is released once the layout is torn
        // down.
        senseCameraView?.release()
        EventBus.getDefault().unregister(this@VideoCallIncomingFragment)
    }

    private fun stopPreview() {
        senseCameraView?.pause()
    }

    override fun initUser(userName: String, headPic: String) {
        // Returns early when the view does not exist yet or has no nickname field, so it is safe
        // to call before the layout is inflated.
        if (view?.findViewById<TextView>(R.id.tvNickname) == null) return
        ImageLoaderFacade.getInstance().loadPlain(
            context,
            this.requireView().findViewById<CornerImageView>(R.id.ivAvatar),
            headPic
        )
        val tvNickname = this.requireView().findViewById<TextView>(R.id.tvNickname)
        tvNickname.text = userName
    }

    /**
     * 无论是老板还是小姐，都能收到这个事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFaceAction(action: Event.FaceActionEvent) {
        val userConfig =
            UserInfoConfig.getInstance()
        // action.input is the face-detected flag. True starts the auto-answer countdown; false
        // cancels it.
        if (userConfig.isFemale) {//如果是女用户才有自动接听的逻辑，男用户不需要
            Logger.info(
                "VideoCallIncomingFragment:",
                "faceCount onFaceAction " + action.input
            )
            val hasFace = action.input
            Logger.error(
                "VideoCallIncomingFragment:",
                "faceCount showAutoAnswerStyle hasFace=$hasFace",
                true
            )
            showAutoAnswerStyle(hasFace)
        }
    }

    /**
     * 展现自动接听的样式
     */
    private fun showAutoAnswerStyle(isAccept: Boolean = false) {
        // The view model's timer reports seconds left. Each tick is handled on the UI thread and
        // does nothing if the activity is gone. Values above 0 are shown in tvAutoAnswerTime; at 0
        // the panel hides and the call is answered, as long as the preview is ready and the call
        // wasn't already answered. For example, ticks 3, 2, 1 are displayed, and tick 0 answers.
        if (isAccept) {
            Logger.error("VideoCallIncomingFragment", "showAutoAnswerStyle() 自动接听", true)
            val llAutoAnswer = this.requireView().findViewById<LinearLayout>(R.id.llAutoAnswer)
            llAutoAnswer.visibility = View.VISIBLE
            viewModel.startTimer { seconds ->
                activity?.runOnUiThread {
                    if (seconds <= 0) {
                        this.requireView().findViewById<LinearLayout>(R.id.llAutoAnswer).visibility = View.GONE
                        //保证只自动接听一次
                        if (isPreviewSuccess && !doAnswer) {
                            Logger.error(
                                "VideoCallIncomingFragment",
                                "showAutoAnswerStyle() 自动接听倒计时到了自动接听 ",
                                true
                            )
                            doAnswer = true
                            answerPhone()
                        }
                    } else {
                        val tvAutoAnswerTime = this.requireView().findViewById<TextView>(R.id.tvAutoAnswerTime)
                        tvAutoAnswerTime.text = seconds.toString()
                    }
                }
            }
        } else {
            Logger.error("VideoCallIncomingFragment", "showAutoAnswerStyle() 非自动接听", true)
            // Stopping the timer cancels any countdown in progress, so losing the face before 0
            // prevents the auto-answer.
            viewModel.stopTimer()
            val llAutoAnswer = this.requireView().findViewById<LinearLayout>(R.id.llAutoAnswer)
            llAutoAnswer.visibility = View.GONE
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        // Only REQ_CODE_PERMISSION is handled here; it re-checks both permissions after the user
        // returns from the settings screen, and asks again if either is still missing.
        if (requestCode == REQ_CODE_PERMISSION) {
            if (AndPermission.hasPermissions(
                    mActivity,
                    arrayOf("android.permission.CAMERA", "android.permission.RECORD_AUDIO")
                )
            ) {
                // Matches the onGranted path: marks the preview as ready and starts it, but does
                // not answer the call.
                isPreviewSuccess = true
                startPreview()
            } else {
                requestCameraAndAudioPermission()
            }
        }
    }

    /**
     * Tells the base fragment that this incoming call is a video call.
     */
    override fun isVideoCall(): Boolean {
        return true
    }

    companion object {
        /**
         * Stores uid and price in the fragment arguments under ChatUserIntentKeys, so they survive
         * the fragment being recreated.
         */
        fun newInstance(uid: String, price: Long): VideoCallIncomingFragment {
            val fragment = VideoCallIncomingFragment()
            val args = Bundle()
            args.putString(ChatUserIntentKeys.uidKey, uid)
            args.putLong(ChatUserIntentKeys.priceKey, price)
            fragment.arguments = args
            return fragment
        }
    }
}
