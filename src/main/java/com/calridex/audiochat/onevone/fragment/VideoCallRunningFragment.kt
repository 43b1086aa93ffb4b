/*
 * Runs the screen of an active one-to-one video call: a movable local camera preview, a remote
 * TXCloudVideoView, a control layer that hides itself, and child gift fragments. Setup hooks on
 * the base class (initMembers, initData, initWidgets, setEventsListeners) wire views and
 * listeners. Lifecycle callbacks then start, hide or re-attach the preview through the
 * ChatCallManger singleton. Camera and layout state lives in viewModel (isCameraOn, isFrontCamera,
 * isPreviewInSmall, isCallRunning), so the click handlers, onStart, onStop and onResume all read
 * and change the same flags. A companion field exposes the peer uid while the view exists, and
 * onDestroyView clears it along with every pending callback.
 */
package com.calridex.audiochat.onevone.fragment

import android.content.res.Resources
import android.graphics.PointF
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.zenlemex.chatapp.live.event.OnCallView2SmalldEvent
import com.calridex.audiochat.R
import com.calridex.audiochat.onevone.activity.ChatCallActivity
import com.calridex.audiochat.onevone.beauty.BeautyCameraView
import com.calridex.audiochat.onevone.beauty.CameraPreviewImpl
import com.calridex.audiochat.onevone.common.ChatCallManger
import com.calridex.audiochat.onevone.contract.CallingContract
import com.calridex.audiochat.onevone.event.SourceEvent
import com.calridex.audiochat.onevone.models.Person
import com.calridex.audiochat.onevone.presenter.VideoCallRunningPresenter
import com.gj.basemodule.common.Constants
import com.gj.basemodule.image.ImageLoaderFacade
import com.gj.basemodule.listener.ICallGiftPanelInterface
import com.gj.basemodule.listener.OnCallGiftPanelListener
import com.gj.basemodule.route.service.ChatNormalService
import com.gj.basemodule.ui.dialog.CommonDialog.DialogBuilder
import com.gj.basemodule.ui.widget.MovableFrameLayout
import com.gj.basemodule.utils.FragmentUtils
import com.zenlemex.login.model.MFConfig
import com.gyf.immersionbar.ImmersionBar
import com.scwang.smartrefresh.layout.util.DensityUtil
import com.tencent.rtmp.ui.TXCloudVideoView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.util.UiUtils

class VideoCallRunningFragment : CallingFragment() {

    /**
     * Set false after the first onResume, so the one-time back-camera switch there happens only
     * once; callers can reset it through setFirstInit.
     */
    private var isFirstInit = true
    /**
     * Read lazily from the "EXTRA_SOURCE" argument that newInstance writes; null when the argument
     * is absent.
     */
    private val source: String? by lazy { arguments?.getString("EXTRA_SOURCE") }

    /**
     * Records a front/back switch made while the camera was off. Each switch toggles it, so two
     * switches cancel out. enableCamera applies it when the camera comes back on and clears it
     * when the camera goes off.
     */
    private var hasChangeCameraOnPause = false
    /**
     * True only for the exact string "auto"; null or any other source means a normal call.
     */
    private fun isAutoMode() = TextUtils.equals("auto", source)

    private lateinit var senseCameraView: BeautyCameraView
    private lateinit var giftPanel: ICallGiftPanelInterface
    /**
     * Created in initWidgets; onDestroyView calls cancel on it, so it must exist before the view
     * is torn down.
     */
    private lateinit var cleanerHandler: CleanerHandler

    /**
     * One-shot timer on the Handler of the creating thread's Looper: it runs task 10 seconds after
     * the latest start unless cancel came first.
     */
    class CleanerHandler(private val task: () -> Unit) : Handler(), Runnable {

        companion object {
            private const val INTERVAL = 10000L
        }

        /**
         * Second guard next to removeCallbacks, so a run already dequeued after cancel still does
         * nothing.
         */
        private var isCancel = false

        /**
         * Removes any pending post before posting again, so repeated starts restart the 10-second
         * countdown instead of queuing several runs.
         */
        fun start() {
            isCancel = false
            removeCallbacks(this)
            postDelayed(this, INTERVAL)
        }

        fun cancel() {
            isCancel = true
            removeCallbacks(this)
        }

        override fun run() {
            if (isCancel) return
            task()
        }
    }

    companion object {

        /**
         * Static peer uid for other code to read. initData sets it, using an empty string when uid
         * is null, and onDestroyView resets it to empty.
         */
        @JvmField
        var CURRENT_TARGET_ID: String = ""

        /**
         * roomId, duration and isFrom are force-unwrapped, so passing null for any of them throws
         * before the fragment exists. duration is stored under startTimeKey.
         */
        fun newInstance(uid: String, userName: String?, headPic: String?, roomId: Int?, duration: Long?, isFrom: Boolean?, source: String?): VideoCallRunningFragment {
            val fragment = VideoCallRunningFragment()
            val bundle = Bundle()
            bundle.putString(ChatUserIntentKeys.uidKey, uid)
            bundle.putString(ChatUserIntentKeys.userNameKey, userName)
            bundle.putString(ChatUserIntentKeys.headPicKey, headPic)
            bundle.putInt(ChatCallIntentKeys.roomIdKey, roomId!!)
            bundle.putLong(ChatCallIntentKeys.startTimeKey, duration!!)
            bundle.putBoolean(ChatCallIntentKeys.isFromKey, isFrom!!)
            bundle.putString("EXTRA_SOURCE", source)
            fragment.arguments = bundle
            return fragment
        }
    }

    fun setFirstInit(firstInit: Boolean) {
        isFirstInit = firstInit
    }

    fun isFirstInit(): Boolean {
        return isFirstInit
    }

    override fun getLayoutRes(): Int = R.layout.fragment_video_call_running

    override fun initMembers() {
        super.initMembers()
        updateBlackCover()
        initImmersion()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Taking ivGift out of groupClean matters because a ConstraintLayout Group forces the
        // visibility of the views it references. Without the removal, later groupClean VISIBLE
        // toggles would show the gift button again.
        if (MFConfig.getInstance().hideGiftConfig.contains(2)) {
            requireView().findViewById<Group>(R.id.groupClean).removeView(requireView().findViewById<ImageView>(R.id.ivGift))
            requireView().findViewById<ImageView>(R.id.ivGift).visibility = View.GONE
        }
        // Stays hidden until startPlayVideo makes it visible, so the small-window button appears
        // only after remote playback is set up.
        requireView().findViewById<ImageView>(R.id.ivSmall).visibility = View.GONE
    }

    fun initImmersion() {
        ImmersionBar.with(this).apply {
            navigationBarColor(R.color.white)
            titleBar(R.id.topView, false)
            transparentStatusBar()
        }.init()
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        initFragments()
        // The empty-string fallback keeps the non-null static field valid when no uid was passed.
        CURRENT_TARGET_ID = uid ?: ""
        // Posted on the base handler, so onDestroyView's removeCallbacksAndMessages drops it if
        // the view goes within 500 ms.
        handler.postDelayed({
            EventBus.getDefault().post(SourceEvent(uid ?: ""))
        }, 500L)

        // In auto mode the hang-up controls start INVISIBLE, which keeps their layout space, and
        // the timer is GONE. After 10 seconds the hang-up button and label come back, but the
        // timer stays hidden.
        if (isAutoMode()) {
            requireView().findViewById<TextView>(R.id.tvAutoCallTips).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.ivHandUp).visibility = View.INVISIBLE
            requireView().findViewById<TextView>(R.id.tvHandUp).visibility = View.INVISIBLE
            requireView().findViewById<TextView>(R.id.tvTimer).visibility = View.GONE
            handler.postDelayed({
                requireView().findViewById<ImageView>(R.id.ivHandUp).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvHandUp).visibility = View.VISIBLE
            }, 10 * 1000L)

            // Bound to viewLifecycleOwner, so initUser stops receiving Person updates once this
            // view is destroyed.
            ChatCallActivity.getPersonLiveData().observe(viewLifecycleOwner, Observer {
                initUser(it)
            })
        }
    }

    /**
     * The base class is asked not to start the call when the source is "auto"; every other source,
     * null included, returns true.
     */
    override fun shouldStartCall(): Boolean {
        return !TextUtils.equals("auto", source)
    }

    /**
     * Looks up fragments by container id first, so an existing child fragment is reused rather
     * than added twice. New ones are fetched from the ChatNormalService route.
     */
    private fun initFragments() {
        var fragment = childFragmentManager.findFragmentById(R.id.containerGiftPlay)
        if (fragment == null) {
            fragment = ARouter.getInstance().navigation(ChatNormalService::class.java).getGiftPlayFragment(uid)
            FragmentUtils.addFragment(childFragmentManager, fragment, R.id.containerGiftPlay)
        }
        fragment = childFragmentManager.findFragmentById(R.id.containerGiftPanel)
        if (fragment == null) {
            fragment = ARouter.getInstance().navigation(ChatNormalService::class.java).getGiftPanelFragment(uid)
            FragmentUtils.addFragment(childFragmentManager, fragment, R.id.containerGiftPanel)
        }
        // Whatever sits in containerGiftPanel must implement ICallGiftPanelInterface, or this cast
        // throws ClassCastException.
        giftPanel = fragment as ICallGiftPanelInterface
        // Recharge passes 1 when the click came from a report and 0 otherwise. Report clicks reuse
        // tvReport's listener, so both paths open the same report route.
        giftPanel.setOnCallGiftPanelListener(object : OnCallGiftPanelListener {

            override fun onRechargeClick(fromReport: Boolean) {
                showRechargeDialog(if (fromReport) 1 else 0)
            }

            override fun onReportClick() {
                requireView().findViewById<TextView>(R.id.tvReport).performClick()
            }
        })
    }

    override fun createPresenter(): CallingContract.Presenter {
        return VideoCallRunningPresenter(this)
    }

    override fun initWidgets() {
        super.initWidgets()
        com.orhanobut.logger.Logger.d("进入了通话中的页面....")
        // Inserted at index 0 of seMovable so it draws beneath any other children of that frame.
        senseCameraView = CameraPreviewImpl(mActivity)
        requireView().findViewById<MovableFrameLayout>(R.id.seMovable)
            .addView(senseCameraView.getPreviewView(), 0, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            ))
        // Once the 10-second timer fires, the control group is hidden and vFixEggPainfulBug is
        // shown, the same pair of changes the root click applies when it hides the controls.
        cleanerHandler = CleanerHandler {
            requireView().findViewById<Group>(R.id.groupClean).visibility = View.GONE
            requireView().findViewById<View>(R.id.vFixEggPainfulBug).visibility = View.VISIBLE
        }
        cleanerHandler.start()

        // If viewModel says a call was already running when this view was built, the preview is
        // hidden here; onStart later clears that flag.
        if (viewModel.isCallRunning) {
            com.orhanobut.logger.Logger.d("通话中关闭相机了....")
            closeCamera()
        }
        refreshCameraUI()
        // ivHandUp.isShown decides whether the controls count as visible. A tap hides them and
        // stops the timer, or shows them and restarts the 10-second auto-hide.
        rootView.setOnClickListener {
            if (requireView().findViewById<ImageView>(R.id.ivHandUp).isShown) {
                cleanerHandler.cancel()
                requireView().findViewById<Group>(R.id.groupClean).visibility = View.GONE
                requireView().findViewById<View>(R.id.vFixEggPainfulBug).visibility = View.VISIBLE
            } else {
                requireView().findViewById<Group>(R.id.groupClean).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.vFixEggPainfulBug).visibility = View.GONE
                cleanerHandler.start()
            }
        }
        senseCameraView.getPreviewView().visibility = View.VISIBLE
        requireView().findViewById<TXCloudVideoView>(R.id.vTXCloudVideoView).visibility = View.VISIBLE
        // Deferred with post so measuredWidth is known. The frame is then placed at least 120 dp
        // wide from the right edge with a 14 dp margin, and 16 dp below tvReport. Example: a 1080
        // px screen at density 3 gives x = 1080 - 360 - 42 = 678 for a narrower frame.
        requireView().findViewById<MovableFrameLayout>(R.id.seMovable).post {
            requireView().findViewById<MovableFrameLayout>(R.id.seMovable).x = (Resources.getSystem().displayMetrics.widthPixels - Math.max(requireView().findViewById<MovableFrameLayout>(R.id.seMovable).measuredWidth, DensityUtil.dp2px(120f))).toFloat() - DensityUtil.dp2px(14f)
            requireView().findViewById<MovableFrameLayout>(R.id.seMovable).y = (requireView().findViewById<TextView>(R.id.tvReport).bottom + DensityUtil.dp2px(16f)).toFloat()
        }
    }

    override fun setEventsListeners() {
        requireView().findViewById<TextView>(R.id.vMemoryWarning).setOnClickListener {
            // A click is dropped whenever UiUtils.isRapidCall() returns true; the camera-enable
            // button uses the same check.
            if (UiUtils.isRapidCall()) return@setOnClickListener
            DialogBuilder(requireContext()).setContentMargin(37f)
                .setMessage(R.string.call_low_memory_tips)
                .setPositiveText("知道了")
                .setCanceledOnTouchOutside(true)
                .setCancelable(true)
                .build().show()
        }

        // 统一挂断按钮的监听。
        requireView().findViewById<ImageView>(R.id.ivHandUp).setOnClickListener {
            // Auto mode passes the "cancel_auto_call" reason to handUp; a normal call uses the
            // default.
            if (isAutoMode()) {
                handUp("cancel_auto_call")
            } else {
                handUp()
            }
        }

        // 开关摄像头按钮
        requireView().findViewById<ImageView>(R.id.ivCameraEnable).setOnClickListener {
            if (UiUtils.isRapidCall()) return@setOnClickListener
            enableCamera()
        }

        // 转换摄像头按钮
        requireView().findViewById<ImageView>(R.id.ivCameraSwitch).setOnClickListener {
            switchCamera()
        }

        // 大小窗切换
        requireView().findViewById<ImageView>(R.id.ivSmall).setOnClickListener {
            senseCameraView.pause()
            viewModel.smallCallView()
        }

        requireView().findViewById<TextView>(R.id.tvReport).setOnClickListener {
            ARouter.getInstance().build("/chat/ReportActivity")
                .withString("report_id", uid)
                .withString("report_uname", userName)
                .withString("report_type", Constants.COMMON_REPORT_TYPE_VIDEO_DATE)
                .navigation(activity, 0)
        }

        // These starting listeners treat seMovable as the small window that swaps on tap, and
        // txMovable as the big one that toggles the controls. switchBigSmallPre rebinds them after
        // each swap.
        requireView().findViewById<MovableFrameLayout>(R.id.txMovable).setOnClickListener {
            rootView.performClick()
        }

        requireView().findViewById<MovableFrameLayout>(R.id.seMovable).setOnClickListener {
            switchBigSmallPre()
        }

        requireView().findViewById<TextView>(R.id.tvRecharge).setOnClickListener {
            showRechargeDialog()
        }

        requireView().findViewById<ImageView>(R.id.ivGift).setOnClickListener {
            viewModel.openGiftPanel()
            giftPanel.show()
        }
    }

    /**
     * Swaps the two frames' layout params and x/y positions, so each takes the other's size and
     * place. Params are copied through ConstraintLayout.LayoutParams rather than shared.
     */
    private fun switchBigSmallPre() {
        viewModel.isPreviewInSmall = !viewModel.isPreviewInSmall
        val txParams = requireView().findViewById<MovableFrameLayout>(R.id.txMovable).layoutParams
        val txConstraintLayoutParams = ConstraintLayout.LayoutParams(txParams)
        val scParams = requireView().findViewById<MovableFrameLayout>(R.id.seMovable).layoutParams
        val scConstraintLayoutParams = ConstraintLayout.LayoutParams(scParams)
        val txPoint = PointF(requireView().findViewById<MovableFrameLayout>(R.id.txMovable).x, requireView().findViewById<MovableFrameLayout>(R.id.txMovable).y)
        val scPoint = PointF(requireView().findViewById<MovableFrameLayout>(R.id.seMovable).x, requireView().findViewById<MovableFrameLayout>(R.id.seMovable).y)
        requireView().findViewById<MovableFrameLayout>(R.id.seMovable).layoutParams = txConstraintLayoutParams
        requireView().findViewById<MovableFrameLayout>(R.id.txMovable).layoutParams = scConstraintLayoutParams
        requireView().findViewById<MovableFrameLayout>(R.id.seMovable).x = txPoint.x
        requireView().findViewById<MovableFrameLayout>(R.id.seMovable).y = txPoint.y
        requireView().findViewById<MovableFrameLayout>(R.id.txMovable).x = scPoint.x
        requireView().findViewById<MovableFrameLayout>(R.id.txMovable).y = scPoint.y

        // The frame now in the small slot gets elevation 10 so it draws above the full-screen one
        // and handles the swap tap. The big frame forwards its tap to rootView to toggle the
        // controls.
        if (viewModel.isPreviewInSmall) {
            requireView().findViewById<MovableFrameLayout>(R.id.seMovable).elevation = 10.0f
            requireView().findViewById<MovableFrameLayout>(R.id.txMovable).elevation = 0.0f
            requireView().findViewById<MovableFrameLayout>(R.id.seMovable).setOnClickListener {
                switchBigSmallPre()
            }
            requireView().findViewById<MovableFrameLayout>(R.id.txMovable).setOnClickListener {
                rootView.performClick()
            }
        } else {
            requireView().findViewById<MovableFrameLayout>(R.id.txMovable).elevation = 10.0f
            requireView().findViewById<MovableFrameLayout>(R.id.seMovable).elevation = 0.0f
            requireView().findViewById<MovableFrameLayout>(R.id.txMovable).setOnClickListener {
                switchBigSmallPre()
            }
            requireView().findViewById<MovableFrameLayout>(R.id.seMovable).setOnClickListener {
                rootView.performClick()
            }
        }

        updateBlackCover()
    }

    /**
     * 切换摄像头
     */
    private fun switchCamera() {
        // The facing flag flips even with the camera off. In that case only hasChangeCameraOnPause
        // records the change, and ChatCallManger is told when enableCamera turns the camera back
        // on.
        viewModel.isFrontCamera = !viewModel.isFrontCamera
        if (!viewModel.isCameraOn()) {
            hasChangeCameraOnPause = !hasChangeCameraOnPause
        } else {
            ChatCallManger.getInstance().switchCamera(viewModel.isFrontCamera)
        }
        if (viewModel.isFrontCamera) {
            UiUtils.showToastRes(R.string.turn_to_front_camera)
        } else {
            UiUtils.showToastRes(R.string.turn_to_back_camera)
        }
    }

    private fun refreshCameraUI() {
        requireView().findViewById<ImageView>(R.id.ivCameraEnable).setBackgroundResource(
            if (viewModel.isCameraOn()) R.drawable.btn_camera_close_selector else R.drawable.btn_camera_open_selector
        )
        requireView().findViewById<TextView>(R.id.tvCameraEnable).text = UiUtils.getString(
            if (viewModel.isCameraOn()) R.string.close_camera else R.string.open_camera)
    }

    /**
     * 开启/关闭摄像头
     */
    private fun enableCamera() {
        Log.d(TAG, "enableCamera() called")
        // The flag is flipped first, so every check below, the button icon and the toast all
        // reflect the new state.
        viewModel.setCameraOn(!viewModel.isCameraOn())
        refreshCameraUI()
        UiUtils.showToastRes(if (viewModel.isCameraOn()) R.string.camera_opened else R.string.camera_closed)
        if (viewModel.isCameraOn()) {
            resumeCamera()
            // Applies a facing change made while the camera was off, after preview has restarted.
            if (hasChangeCameraOnPause) {
                ChatCallManger.getInstance().switchCamera(viewModel.isFrontCamera)
            }
        } else {
            // Turning off discards any pending switch record, because isFrontCamera already holds
            // the chosen facing.
            hasChangeCameraOnPause = false
            stopPreview()
        }
        // Preview visibility in ChatCallManger always ends matching isCameraOn, whichever branch
        // ran.
        ChatCallManger.getInstance().setPreviewVisible(viewModel.isCameraOn())
        updateBlackCover()
    }

    /**
     * Called at setup, after each big/small swap and after each camera toggle. It passes the local
     * camera state for the self cover and the remote mute state for the other.
     */
    private fun updateBlackCover() {
        updateBlackCoverUI(viewModel.isCameraOn(), viewModel.isPreviewInSmall, true)
        updateBlackCoverUI(viewModel.isRemoteVideoMuted(), !viewModel.isPreviewInSmall, false)

    }

    /**
     * Only calls with isSelf true change a view: coverSmall is hidden while isOn is true and shown
     * while it is false.
     */
    private fun updateBlackCoverUI(isOn: Boolean, isPreviewSmall: Boolean, isSelf: Boolean) {
        if (isSelf) {
            val coverSmall: View = requireView().findViewById(R.id.coverSmall)
            coverSmall.visibility = if (isOn) View.INVISIBLE else View.VISIBLE
        }

    }

    /**
     * Delivered on the main thread through the registration made in initMembers. It does the same
     * as tapping ivSmall: pause the local camera view, then ask viewModel for the small call view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMainEvent(event: OnCallView2SmalldEvent) {
        senseCameraView.pause()
        viewModel.smallCallView()
    }

    /**
     * With haveStream true only the render view is attached; otherwise streamID is bound to that
     * view. Nothing is done when the view is gone, but ivSmall is still made visible if the view
     * exists.
     */
    override fun startPlayVideo(streamID: String, haveStream: Boolean) {
        Logger.warn(TAG, "startPlayVideo haveStream : $haveStream")
        if (getOtherPlayUI() != null) {
            if (haveStream) {
                ChatCallManger.getInstance().setRemoteView(getOtherPlayUI()!!)
            } else {
                ChatCallManger.getInstance().bindRemoteVideo(streamID, getOtherPlayUI()!!)
            }
        }
        view?.findViewById<ImageView>(R.id.ivSmall)?.visibility = View.VISIBLE
    }

    private fun getMyPreviewUI(): BeautyCameraView = senseCameraView

    private fun getOtherPlayUI(): TXCloudVideoView? = view?.findViewById(R.id.vTXCloudVideoView)

    private fun stopPreview() {
        com.orhanobut.logger.Logger.d("通话中，停止预览")
        ChatCallManger.getInstance().stopPreview()
    }

    override fun updateTime(time: String?) {
        // Posted to the timer's own queue so the text is set on the UI thread. The null-safe calls
        // make it a no-op after the view is destroyed.
        view?.findViewById<TextView>(R.id.tvTimer)?.post {
            view?.findViewById<TextView>(R.id.tvTimer)?.text = time
        }
    }

    /**
     * With the camera on, the preview view is removed from its parent and re-added at index 0,
     * with pause and resume around the move, before preview restarts.
     */
    override fun onResume() {
        super.onResume()
        if (viewModel.isCameraOn()) {
            Log.d(TAG, "onResume() called")
            val previewView = senseCameraView.getPreviewView()
            val removeView = previewView.parent as? ViewGroup
            if (removeView != null) {
                // 重新挂载预览视图
                senseCameraView.pause()
                removeView.removeView(previewView)
                removeView.addView(previewView, 0)
                senseCameraView.resume()
            }
            ChatCallManger.getInstance().startPreview(senseCameraView, false)
        }
        // On the first resume only, a back-camera choice is pushed to ChatCallManger. isFirstInit
        // is cleared even when the front camera needs no switch.
        if (isFirstInit) {
            if (!viewModel.isFrontCamera) {
                ChatCallManger.getInstance().switchCamera(viewModel.isFrontCamera)
            }
            isFirstInit = false
        }
    }

    /**
     * Unless ChatCallManger reports keep-alive, leaving the foreground hides the preview and sets
     * cameraClose so onStart knows it did so.
     */
    override fun onStop() {
        super.onStop()
        if (!ChatCallManger.getInstance().isKeepAlive()) {
            cameraClose = true
            closeCamera()
        }
    }

    /**
     * Set only in onStop; read in onStart, and never reset by this class.
     */
    private var cameraClose = false

    /**
     * When isCallRunning is set and onStop had hidden the preview, the preview is shown first and
     * the flag is cleared. Preview then restarts, and updatePreview puts visibility back in line
     * with isCameraOn.
     */
    override fun onStart() {
        super.onStart()
        if (viewModel.isCallRunning) {
            if (cameraClose) {
                ChatCallManger.getInstance().setPreviewVisible(true)
            }
            viewModel.isCallRunning = false

        }
        resumeCamera()
        updatePreview()
    }

    private fun resumeCamera() {
        ChatCallManger.getInstance().startPreview(getMyPreviewUI(), false)
    }

    private fun updatePreview() {
        ChatCallManger.getInstance().setPreviewVisible(viewModel.isCameraOn())
    }

    private fun closeCamera() {
        ChatCallManger.getInstance().setPreviewVisible(false)
    }

    /**
     * Clears the static target id, stops the auto-hide timer and unregisters from EventBus.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // 清理
        CURRENT_TARGET_ID = ""
        cleanerHandler.cancel()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        // Drops every callback still pending on the base handler, including the 500 ms SourceEvent
        // post and the auto-mode 10-second reveal, which would otherwise call requireView on a
        // destroyed view.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Hiding an open gift panel does not consume the back press; the base result is returned
     * either way.
     */
    override fun onBackPressed(): Boolean {
        if (giftPanel.isShowing()) {
            giftPanel.hide()
        }
        return super.onBackPressed()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        Logger.info(TAG, "call onLowMemory", true)
    }

    /**
     * Loads headPic into ivBigbg twice: first through ImageLoaderFacade, then through Glide as a
     * bitmap with center crop, blur and a color filter applied together as one
     * MultiTransformation.
     */
    override fun initUser(person: Person) {
        ImageLoaderFacade.getInstance().load(mActivity.applicationContext, requireView().findViewById<ImageView>(R.id.ivBigbg), person.headPic)
        val options = RequestOptions.bitmapTransform(MultiTransformation(CenterCrop(), jp.wasabeef.glide.transformations.BlurTransformation(25, 1), jp.wasabeef.glide.transformations.ColorFilterTransformation(0x33000000)))
        Glide.with(mActivity).asBitmap().apply(options).load(person.headPic).into(requireView().findViewById<ImageView>(R.id.ivBigbg))
    }
}
