package com.calridex.audiochat.onevone.fragment

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.calridex.audiochat.R
import com.calridex.audiochat.onevone.beauty.BeautyCameraView
import com.calridex.audiochat.onevone.beauty.CameraPreviewImpl
import com.calridex.audiochat.onevone.common.CallManager
import com.calridex.audiochat.onevone.event.RoomChatCloseEvent
import com.calridex.audiochat.onevone.viewmodel.TRTCCallingImpl
import com.calridex.audiochat.onevone.viewmodel.VideoCallViewModel
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.image.ImageLoaderFacade
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.ui.dialog.CommonDialog.DialogBuilder
import com.zenlemex.chatpay.common.ui.RechargeHelper
import com.gyf.immersionbar.ImmersionBar
import com.yanzhenjie.permission.AndPermission
import kotlinx.android.synthetic.main.fragment_video_call_incoming683.*
import org.greenrobot.eventbus.EventBus
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.util.UiUtils

class VideoCallIncomingFragment683 : IncomingFragment() {
    private val source by lazy {
        arguments?.getString("EXTRA_SOURCE")
    }
    private lateinit var viewModel: VideoCallViewModel
    private var senseCameraView: BeautyCameraView? = null

    //是否成功开启了摄像头
    private var isPreviewSuccess = false

    companion object {

        fun newInstance(uid: String, price: Long, source: String?): VideoCallIncomingFragment683 {
            val args = Bundle()
            args.putString(ChatUserIntentKeys.uidKey, uid)
            args.putLong(ChatUserIntentKeys.priceKey, price)
            args.putString("EXTRA_SOURCE", source)
            val fragment = VideoCallIncomingFragment683()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Auto mode is exactly the source string "auto"; a null source is never auto.
     */
    private fun isAutoMode() = TextUtils.equals("auto", source)

    override fun getLayoutRes(): Int {
        return R.layout.fragment_video_call_incoming683
    }

    override fun setEventsListeners() {

        //挂断拒绝
        ivHandUp.setOnClickListener {
            if (isAutoMode()) {
                refuseAutoPhone()
            } else {
                refusePhone()
            }
        }

        layoutAudioPickUp.setOnClickListener {
            pickUp(false)
        }

        //接听
        ivPickUp.setOnClickListener {
            pickUp()
        }

        viewModel.headsetPlugin.observe(this, Observer { })
    }

    override fun initMembers() {
        super.initMembers()
        viewModel = ViewModelProvider(requireActivity()).get(VideoCallViewModel::class.java)
        // Video call defaults: voice-up and background call-out start on.
        viewModel.isVoiceUp = true
        viewModel.isCallOutOnBackground = true
        CallManager.getInstance().startSpeedTest()
        initImmersion()
        // Permissions are requested as soon as the fragment starts, so the preview can start
        // before the user taps answer.
        requestCameraAndAudioPermission()
    }

    override fun onPause() {
        super.onPause()
        // Stop only if a preview was started; stopPreview errors are logged and swallowed so
        // pausing never crashes.
        if (isPreviewSuccess) {
            try {
                stopPreview()
            } catch (e: Exception) {
                Logger.info(TAG, "senseCameraView onPause error")
            }
        }
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        // The price line is only filled for non-female users; price 0 shows the free-answer text.
        if (!UserInfoConfig.getInstance().isFemale) {
            tvPrice.text = if (price > 0) getString(
                R.string.call_handup_male_new,
                price
            ) else getString(
                R.string.call_answer_free
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // Resumes the preview stopped in onPause, only after permissions were granted.
        if (isPreviewSuccess) {
            startPreview()
        }
    }

    private fun pickUp(isOpenCamera: Boolean = true) {
        // Audio-only pickup clears the voice-up flag before answering; isOpenCamera defaults to
        // true for the video button.
        if (!isOpenCamera) {//开关是否开启摄像头
            viewModel.isVoiceUp = false
        }
        // Posted before the balance check, so it is sent even when the call then stops for
        // recharge.
        EventBus.getDefault().post(RoomChatCloseEvent())
        // Only non-female users with a non-zero price are balance-checked; a missing or
        // non-numeric coin value counts as 0, so such users always see the recharge prompt and the
        // call is not answered.
        if (!UserInfoConfig.getInstance().isFemale && price > 0) {
            var coin: Long = 0
            try {
                val coinStr = UserInfoConfig.getInstance().coin
                coin = coinStr.toLongOrNull() ?: 0

            } catch (e: Exception) {
                e.printStackTrace()
            }
            //男性余额不足
            if (coin < price) {
                val activity = mActivity as? BaseMFragmentActivity
                activity?.let {
                    RechargeHelper().showRecharge(it, 2)
                }
                return
            }
        }
        // Answering needs the permission flag; without it the call is not answered and permissions
        // are requested again, so a tap is a no-op until both are granted.
        if (isPreviewSuccess) {
            if (isAutoMode()) {
                // Auto mode dials out via CallManager instead of answering an incoming call.
                CallManager.getInstance().startDialWithMode(activity as BaseMFragmentActivity, uid, 0, true)
            } else {
                answerPhone()
            }
        } else {
            requestCameraAndAudioPermission()
        }
    }

    fun initImmersion() {
        ImmersionBar.with(this)
                .navigationBarColor(R.color.white)
                .titleBar(R.id.topView, false)
                .transparentStatusBar()
                .init()
    }

    private fun requestCameraAndAudioPermission() {

        // Permission callbacks: the granted branch sets isPreviewSuccess and starts the preview
        // only when both CAMERA and RECORD_AUDIO are granted; the denied branch shows the settings
        // dialog when a permission is permanently denied, otherwise it declines the call.
        AndPermission.with(mActivity).runtime()
                .permission(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                .onGranted { data ->
                    if (data.contains(Manifest.permission.CAMERA) && data.contains(Manifest.permission.RECORD_AUDIO)) {
                        //相机和录音权限都允许
                        isPreviewSuccess = true
                        if (isPreviewSuccess) {
                            startPreview()
                        }
                    }
                }
                .onDenied { data ->
                    if (AndPermission.hasAlwaysDeniedPermission(mActivity, data)) {
                        //相机权限或者录音权限被用户拒绝
                        showPermissionDeniedDialog()
                    } else {
                        //用户点击拒绝
                        if (isAutoMode()) {
                            refuseAutoPhone()
                        } else {
                            refusePhone()
                        }
                    }
                }.rationale { _, _, executor -> executor.execute() }
                .start()
    }

    /**
     * 显示权限被拒绝的弹框
     */
    private fun showPermissionDeniedDialog() {
        DialogBuilder(mActivity).setCancelable(false).setMessage(R.string.no_camera_and_audio_permissions)
                .setConfirmText(R.string.go_to_settings)
                .setConfirmListener(View.OnClickListener { go2SettingsUI() })
                .setCancelListener(View.OnClickListener {
                    if (isAutoMode()) {
                        refuseAutoPhone()
                    } else {
                        refusePhone()
                    }
                })
                .build()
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
     * 预览切换
     */
    private fun enableCamera() {
        // Toggles voice-up, then starts or stops the preview to match; the black cover is shown
        // whenever the preview is off.
        viewModel.isVoiceUp = !viewModel.isVoiceUp
        if (viewModel.isVoiceUp) {//预览
            startPreview()
        } else {//不预览
            stopPreview()
        }
        showBlackCover(!viewModel.isVoiceUp)
    }

    private fun showBlackCover(isShow: Boolean) {
        coverBig.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * Returns false instead of throwing if creating or starting the preview fails; the view is
     * created once and attached to the host only when it has no parent, so repeated calls do not
     * add it twice.
     */
    private fun startPreview(): Boolean {
        return try {
            if (senseCameraView == null) {
                senseCameraView = CameraPreviewImpl(mActivity)
            }
            if (senseCameraView?.getView()?.parent == null) {
                vCameraViewHost.addView(senseCameraView?.getView())
            }
            senseCameraView?.startPreview(TRTCCallingImpl.instance.trtcCloud, viewModel.isCameraEnable)
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * In auto mode the auto refusal is sent before the activity closes; otherwise it only closes.
     */
    override fun refuseAutoPhoneResult() {
        if (isAutoMode()) {
            refuseAutoPhone()
        }
        mActivity.finish()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        senseCameraView?.destroy()
    }

    override fun isVideoCall() = true

    override fun callTimeout() {
        mActivity.finish()
    }

    private fun stopPreview() {
        senseCameraView?.stopPreview()
    }

    override fun initUser(userName: String, headPic: String) {
        // Returns early if the view is not available yet.
        if (tvNickname == null)
            return
        ImageLoaderFacade.getInstance().loadPlain(context, ivAvatar, headPic)
        tvNickname.text = userName
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Returning from the settings screen re-checks both permissions; if either is still
        // missing the request flow runs again instead of answering.
        if (requestCode == REQ_CODE_PERMISSION) {
            if (AndPermission.hasPermissions(mActivity, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)) {
                isPreviewSuccess = true
                startPreview()
            } else {
                requestCameraAndAudioPermission()
            }

        }
    }
}
