/*
 * Renders one dating-list entry in a multitype RecyclerView list and turns taps into navigation or
 * a video call. The binder inflates item_video_data and passes each VideoDateBean to the holder,
 * which stores it in `data`, so the click listeners set up once in init act on whichever bean was
 * bound last. A tap on the row opens a live player by room id or a detail screen. A tap on the
 * video icon runs login, self-call and busy-call checks, then requests microphone and camera
 * permission before dialing. The holder also plays a one-time SVGA hint on position 0 and reuses
 * one lazily built permission dialog.
 */
package com.zenlemex.chatapp.match

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calridex.audiochat.onevone.common.ChatCallManger
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.common.Constants
import com.gj.basemodule.common.OperationHelper
import com.gj.basemodule.image.ImageLoaderFacade
import com.gj.basemodule.lovestory.AppLocalConfig
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.ui.dialog.NormalDialog
import com.gj.basemodule.utils.PermissionUtils
import com.gj.basemodule.utils.UserInfoUtil
import com.zenlemex.chatapp.friends.VideoPlayerManager
import com.zenlemex.chatapp.friends.model.VideoDateBean
import com.zenlemex.chatapp.match.activity.VideoDateDetailActivity
import com.zenlemex.chatapp.utils.ActivityJumpUtil
import com.zenlemex.login.activitys.LoginActivity
import com.llanyu.yll.R
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.Rationale
import com.yanzhenjie.permission.RequestExecutor
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_video_data.*
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.util.UiUtils as UIUtils

class VideoDateBinder : ItemViewBinder<VideoDateBean, VideoDateBinder.VideoDateHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): VideoDateHolder {
        return VideoDateHolder(inflater.inflate(R.layout.item_video_data, parent, false))
    }

    override fun onBindViewHolder(holder: VideoDateHolder, videoDateBean: VideoDateBean) {
        holder.bind(videoDateBean)
    }

    class VideoDateHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {

        /**
         * Set only by bind; the listeners read it at click time, so bind must run before any click
         * or this lateinit throws.
         */
        private lateinit var data: VideoDateBean
        private val context: Context = containerView.context

        init {
            containerView.setOnClickListener {
                // The live player opens only when isPlaying is true and rid is neither null nor 0;
                // for example, isPlaying with rid 0 still goes to the detail screen.
                if (data.isPlaying && data.rid != null && (data.rid ?: 0) != 0) {
                    ActivityJumpUtil.toLiveMediaPlayerActivityByRid(
                        it.context,
                        data.rid!!.toString()
                    )
                } else {
                    VideoDateDetailActivity.actionStart(context, data)
                }
                // Logged after either branch, so every row tap is counted once.
                OperationHelper.build().onEvent(Constants.CLICK_ENTER_DATING_DETAIL)
            }

            ivVideo.setOnClickListener {
                // Drops a repeated tap that comes too soon after the last one.
                if (UIUtils.isRapidCall()) {
                    return@setOnClickListener
                }

                // A logged-out user is sent to the login screen with both flags set, and no call
                // is attempted.
                if (!AppLocalConfig.getInstance().isLoggedIn) {
                    //跳转到登录页面
                    val intent = Intent(context, LoginActivity::class.java)
                    intent.putExtra("reportFlag", true)
                    intent.putExtra("hideVisitor", true)
                    context.startActivity(intent)
                    return@setOnClickListener
                }
                val userId = UserInfoConfig.getInstance().id
                if (TextUtils.equals(userId, data.uid)) {
                    UIUtils.showToastRes(R.string.can_not_call_self)
                    return@setOnClickListener
                }

                val callManager = ChatCallManger.getInstance()
                // While a call is connected, only a toast is shown and no permission request is
                // started.
                if (callManager.isConnected) {
                    UIUtils.showToastRes(R.string.calling_please_again_later)
                } else {
                    // Both permissions are requested together; a grant leads to the dial path and
                    // a denial leads to the settings dialog.
                    AndPermission.with(context)
                        .runtime()
                        .permission(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
                        .rationale(object : Rationale<List<String>> {
                            override fun showRationale(
                                context: Context?,
                                data: List<String>?,
                                executor: RequestExecutor?
                            ) {
                                showNoPermissionDialog(
                                    UIUtils.getString(R.string.call_no_mic_camera_permission)
                                )
                            }
                        })
                        .onGranted(object : Action<List<String>> {
                            override fun onAction(permissions: List<String>) {
                                // Above API 22 the runtime grant is taken as is; on 22 and below,
                                // both PermissionUtils probes must also pass, otherwise nothing is
                                // dialed. Both dial calls cast the row's context, so the list must
                                // live in a BaseMFragmentActivity.
                                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                                    ChatCallManger.getInstance()
                                        .startDial(context as BaseMFragmentActivity, data.uid, 2)
                                } else if (PermissionUtils.canRecordAudio()) {
                                    if (PermissionUtils.canUseCamera()) {
                                        ChatCallManger.getInstance()
                                            .startDial(context as BaseMFragmentActivity, data.uid, 2)
                                    }
                                }
                            }
                        })
                        .onDenied(object : Action<List<String>> {
                            override fun onAction(permissions: List<String>) {
                                showNoPermissionDialog(
                                    UIUtils.getString(R.string.call_no_mic_camera_permission)
                                )
                            }
                        })
                        .rationale(Rationale<List<String>> { _, _, executor -> executor.execute() })
                        .start()
                }
            }
        }


        /**
         * The bean is stored first so the listeners from init act on this row's current data.
         */
        fun bind(bean: VideoDateBean) {
            data = bean
            ImageLoaderFacade.getInstance().loadWithResourceIds(
                context,
                ivAvatar,
                bean.headPic,
                R.drawable.bg_head_default,
                R.drawable.bg_head_default
            )
            tvNickname.text = UserInfoUtil.getName(bean.nickname, bean.remark)
            tvCity.visibility = View.GONE
            // tvGender displays the age number, not a gender.
            tvGender.text = bean.age.toString()
            ivStatus.setImageResource(if (bean.isBusy) R.drawable.icon_date_busy else R.drawable.icon_date_free)

            // The hint plays only at position 0 and only until the played flag is saved in
            // onFinished, so rebinding that row before the animation ends starts it again.
            if (position == 0 && (!AppLocalConfig.getInstance().hasPlayedVideoCallSvga())) {
                ivSvga.visibility = View.VISIBLE
                playAnimation()
            } else {
                ivSvga.visibility = View.GONE
            }
            // The video view appears only when the URL is non-empty, the config flag is on, and
            // the URL equals the one VideoPlayerManager is playing; every other row hides it.
            if (!bean.video.isNullOrEmpty() && AppConfig.getInstance().showVideoInDating) {//由配置项控制
                videoView.visibility =
                    if (bean.video == VideoPlayerManager.playingUrl) View.VISIBLE else View.GONE
            } else {
                videoView.visibility = View.GONE
            }
            // Text, selected state and visibility all follow isPlaying, so a resting row hides
            // tvLive entirely.
            tvLive.setText(if (bean.isPlaying) R.string.playing else R.string.rest)
            tvLive.isSelected = bean.isPlaying
            tvLive.visibility = if (bean.isPlaying) View.VISIBLE else View.GONE
        }

        private fun playAnimation() {
            // The asset is decoded again on every call.
            SVGAParser(context).decodeFromAssets("video_call.svga", object : SVGAParser.ParseCompletion {
                override fun onComplete(svgaVideoEntity: SVGAVideoEntity) {
                    val drawable = SVGADrawable(svgaVideoEntity)
                    ivSvga.setImageDrawable(drawable)
                    ivSvga.startAnimation()
                    ivSvga.callback = object : SVGACallback {
                        override fun onPause() {}

                        override fun onStep(i: Int, v: Double) {}

                        // Saving the flag here, and not in onError, means a failed decode leaves
                        // the hint eligible on the next bind.
                        override fun onFinished() {
                            ivSvga.visibility = View.GONE
                            AppLocalConfig.getInstance().setVideoCallSvgaPlayed(true)
                        }

                        override fun onRepeat() {}
                    }
                }

                // Hides the view without saving the flag.
                override fun onError() {
                    ivSvga.visibility = View.GONE
                }
            })
        }

        /**
         * One dialog per holder, built on first use and kept for later calls.
         */
        private var dialog: NormalDialog? = null

        private fun showNoPermissionDialog(msg: String) {
            // The message is fixed when the dialog is first built; later calls reuse it, whatever
            // msg they pass.
            if (dialog == null) {
                dialog = NormalDialog.DialogBuilder(context)
                    .setMessage(msg)
                    .setMessageGravity(Gravity.LEFT)
                    .setPositiveText(R.string.go_to_settings)
                    .setPositiveClickListener(View.OnClickListener {
                        // Opens the app's permission settings screen with request code 0.
                        AndPermission.with(context)
                            .runtime()
                            .setting()
                            .start(0)
                    })
                    .setNegativeClickListener(NoMicCameraToastListener)
                    .build()
            }

            // Both the rationale and the denial callbacks can reach this point, and the check
            // keeps the same dialog from being shown twice.
            if (!dialog!!.isShowing) {
                dialog!!.show()
            }
        }

        /**
         * A single shared listener for every holder's negative button, which only shows a toast.
         */
        private object NoMicCameraToastListener : View.OnClickListener {
            override fun onClick(view: View?) {
                UIUtils.showToastRes(R.string.call_no_mic_camera_toast)
            }
        }
    }
}
