/*
 * Starts the app's screens, either with an explicit Intent or through an ARouter route path, and
 * passes arguments under string keys that the destination pages read. Every way of watching a live
 * room ends in one overload. It first asks ChatNormalService whether a one-to-one call is busy,
 * then may clear LiveSessionManager's watched list, then navigates. Starting a broadcast takes two
 * calls. toReadyToLiveActivity checks runtime camera, microphone and phone-state permissions and
 * whether the camera is usable, and toLiveActivity later opens the streaming page and finishes the
 * calling activity.
 */
package com.zenlemex.chatapp.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.provider.Settings
import com.alibaba.android.arouter.launcher.ARouter
import com.gj.basemodule.route.service.ChatNormalService
import com.gj.basemodule.ui.dialog.builder.DialogBuilder
import com.gj.basemodule.utils.CameraPermissionChecker
import com.zenlemex.chatapp.live.model.LiveSessionManager
import com.zenlemex.chatapp.live.model.LiveState
import com.zenlemex.login.activitys.LoginActivity
import com.llanyu.yll.R
import com.yanzhenjie.permission.AndPermission
import tv.zenlemex.core.util.UiUtils
import java.io.Serializable

object ActivityJumpUtil {
    
    /**
     * 跳转到登录界面
     */
    fun toLoginActivity(context: Context, reportFlag: Boolean) {
        val loginActivityIntent = Intent(context, LoginActivity::class.java)
        loginActivityIntent.putExtra("reportFlag", reportFlag)
        // NEW_TASK together with CLEAR_TASK removes every activity in the existing task, so login
        // becomes the only screen; NEW_TASK also lets a non-Activity context such as the
        // application start it.
        loginActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        context.startActivity(loginActivityIntent)
    }

    fun toPersonInfoActivity(context: Context?, userId: String?, requestCode: Int) {
        startPersonInfoPage(context, userId)
    }

    /**
     * Opens another user's profile page by its route, with the user id under the key that page reads.
     */
    private fun startPersonInfoPage(context: Context?, userId: String?) {
        // The user id goes under "USER_ID", the key the OtherInfoActivity route reads; a null id
        // is still put into the extras.
        ARouter.getInstance()
            .build("/chat/OtherInfoActivity")
            .withString("USER_ID", userId)
            .navigation(context)
    }
    
    /**
     * 跳转到主播观看界面
     */
    fun toLiveMediaPlayerActivity(context: Context?, rid: String) {
        // Wraps the single rid in the same map shape the map overload sends, so rid "123" travels
        // as {"rid":"123"} under "anchor_rid".
        val map: MutableMap<String?, String> = HashMap()
        map["rid"] = rid
        toLiveMediaPlayerActivity(context, map, true)
    }

    /**
     * Same as toLiveMediaPlayerActivity(context, rid), so the watched list is cleared here too.
     */
    fun toLiveMediaPlayerActivityByRid(context: Context?, rid: String) = toLiveMediaPlayerActivity(context, rid)

    /**
     * 跳转到主播观看界面
     */
    fun toLiveMediaPlayerActivity(context: Context?, lmItem: Map<String?, *>?) {
        // Defaults clearAllWatchedList to true.
        toLiveMediaPlayerActivity(context, lmItem, true)
    }

    /**
     * 跳转到主播观看界面
     */
    fun toLiveMediaPlayerActivity(context: Context?, lmItem: Map<String?, *>?, clearAllWatchedList: Boolean) {
        // 如果在呼叫服务中，则不允许进入直播间
        ARouter.getInstance().navigation(ChatNormalService::class.java)?.let {
            // When the service is registered and reports a busy call, the method toasts and
            // returns before touching the watched list or navigating; when the service isn't
            // registered, navigation returns null and the check is skipped.
            if (it.isOneVOneBusy()) {
                UiUtils.showToastRes(R.string.calling_please_again_later)
                return
            }
        }
        if (clearAllWatchedList) {
            // 清空之前所有观看过的主播列表
            LiveSessionManager.clearWatchedList()
        }
        // The map is cast to Serializable, so it must be a serializable implementation such as
        // HashMap or the cast throws; null passes through. navigation() is called without a
        // context, hence NEW_TASK; CLEAR_TOP reuses an existing player instance by removing the
        // activities above it.
        ARouter.getInstance()
            .build("/live/LiveMediaPlayerActivity")
            .withSerializable("anchor_rid", lmItem as Serializable?)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .navigation()
    }

    /**
     * 跳转到地理位置设置activity
     */
    fun toLocationSettingActivity(context: Activity, requestCode: Int) {
        // The user returns from the system location settings to this activity's onActivityResult
        // with the given requestCode.
        context.startActivityForResult(
            Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
            requestCode
        )
    }

    /**
     * 跳转到主播开播的activity
     *
     * @param isRecordLive  是否是录屏直播
     * @param isSocialLive  是否是社交直播
     */
    fun toReadyToLiveActivity(
        activity: Activity,
        liveState: LiveState,
        isRecordLive: Boolean,
        isSocialLive: Boolean,
        onlyAudio: Boolean
    ) {
        // The rationale callback shows a toast and then continues the request at once, so the user
        // is never asked to confirm before the system prompt.
        AndPermission.with(activity!!).runtime().permission(
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE
        ).onGranted { permissions ->
            if (permissions.contains(Manifest.permission.CAMERA) && permissions.contains(Manifest.permission.RECORD_AUDIO) && CameraPermissionChecker.isCameraAvailable()) {
                // Only CAMERA and RECORD_AUDIO must be in the granted list, and the camera must
                // also pass CameraPermissionChecker; the rid, logo and announcement are copied
                // from liveState at this moment.
                ARouter.getInstance().build("/live/ReadyToLiveActivity")
                    .withString("extra_rid", liveState.rid)
                    .withString("extra_logo", liveState.userLogo)
                    .withString("extra_announcement", liveState.announcement)
                    .withBoolean("extra_is_record", isRecordLive)
                    .withBoolean("extra_is_multi_live", isSocialLive)
                    .withBoolean("extra_only_audio", onlyAudio)
                    .navigation()
            } else {
                // Permissions were granted but the camera isn't usable, or one of the two needed
                // permissions is missing, so the same message as for a denial is shown.
                showNoCameraAudioPhoneStatePermissionDialog(activity)
            }
        }.onDenied {
            showNoCameraAudioPhoneStatePermissionDialog(activity)
        }.rationale { _, _, executor -> UiUtils.showToast("需要获取您的相机、录音和设备权限，以正常使用直播功能"); executor.execute() }.start()
    }

    private fun showNoCameraAudioPhoneStatePermissionDialog(activity: Activity) {
        // The dialog has a single positive button and no action beyond closing.
        val dialog = DialogBuilder(activity)
            .setMessageRes(R.string.no_camera_audio_phone_state_permission_message)
            .setOnlyPositiveButton(true)
            .build()
        dialog.show()
    }

    /**
     * 跳转到直播间进行直播
     *
     * @param cameraDir        摄像头方向
     * @param clarityType      清晰度
     * @param isSynToDynamic   是否同步到动态
     * @param isShareSuccess   是否分享成功
     * @param isShowShare      是否显示分享
     */
    fun toLiveActivity(
        activity: Activity,
        rid: String,
        cameraDir: Boolean,
        clarityType: Int,
        isSynToDynamic: Boolean,
        isShareSuccess: Boolean,
        isShowShare: Boolean
    ) {
        // The rid is wrapped as {"rid": rid} under "anchor_rid", the same layout the viewer route
        // gets.
        val map: MutableMap<String, String> = HashMap()
        map["rid"] = rid

        ARouter.getInstance()
            .build("/live/LiveCameraStreamActivity")
            .withSerializable("anchor_rid", map as Serializable)
            .withBoolean("camera_dir", cameraDir)
            .withInt("clarity_type", clarityType)
            .withBoolean("syn_to_dynamic", isSynToDynamic)
            .withBoolean("is_share_success", isShareSuccess)
            .withBoolean("is_show_share", isShowShare)
            .navigation()
        // The caller is finished right after navigation is requested, so the setup screen doesn't
        // stay in the back stack under the live page.
        activity!!.finish()
    }
}
