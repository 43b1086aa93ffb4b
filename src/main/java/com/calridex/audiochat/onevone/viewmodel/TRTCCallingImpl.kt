/*
 * Wraps one shared TRTCCloud object for one-to-one audio and video calls, covering local camera
 * preview, remote views, joining and leaving the room, mic mute, speed test and audio route. A
 * single instance is built with the application context and reached through instance. isCallRoom
 * records whether enterRoom has run since the last exit, so exitRoom and destroy do nothing
 * outside a room. isFrontCamera tracks the requested lens, so switchCamera toggles only when the
 * side actually changes.
 */
package com.calridex.audiochat.onevone.viewmodel

import android.content.Context
import com.gj.basemodule.BaseApp
import com.gj.basemodule.model.UserInfoConfig
import com.zenlemex.login.model.MFConfig
import com.tencent.liteav.beauty.TXBeautyManager
import com.tencent.rtmp.ui.TXCloudVideoView
import com.tencent.trtc.TRTCCloud
import com.tencent.trtc.TRTCCloudDef

/**
 * The constructor is private, so the only object is the one SingletonHolder builds from
 * BaseApp.appContext.
 */
class TRTCCallingImpl private constructor(context: Context) {

    /**
     * Set by enterRoom and cleared by exitRoom or destroy, so a second exit call returns early.
     */
    var isCallRoom = false
    private var isFrontCamera = true

    /**
     * Built on first access, so the nature beauty style at level 6 is applied once and every later
     * call reuses that configured object.
     */
    val trtcCloud: TRTCCloud by lazy {
        TRTCCloud.sharedInstance(context).apply {
            val beautyManager = beautyManager
            beautyManager.setBeautyStyle(TXBeautyManager.TXBeautyStyleNature)
            beautyManager.setBeautyLevel(6f)
        }
    }

    companion object {
        /**
         * enterRoom tests only for TYPE_VIDEO_CALL, so any other value, including 1, takes the
         * audio setup and audio scene.
         */
        const val TYPE_AUDIO_CALL = 1
        const val TYPE_VIDEO_CALL = 2

        @JvmField
        val instance: TRTCCallingImpl = SingletonHolder.holder

        // TRTC SDKAppID placeholder
        val sdkAppId: Int = 0
    }

    /**
     * A null view returns at once, leaving isFrontCamera and the preview unchanged.
     */
    fun openCamera(isFrontCamera: Boolean, txCloudVideoView: TXCloudVideoView?) {
        if (txCloudVideoView == null) {
            return
        }
        this.isFrontCamera = isFrontCamera
        trtcCloud.startLocalPreview(isFrontCamera, txCloudVideoView)
    }

    fun closeCamera() {
        trtcCloud.stopLocalPreview()
    }

    fun startRemoteView(userId: String, txCloudVideoView: TXCloudVideoView?) {
        if (txCloudVideoView == null) {
            return
        }
        trtcCloud.startRemoteView(userId, txCloudVideoView)
    }

    fun stopRemoteView(userId: String) {
        trtcCloud.stopRemoteView(userId)
    }

    /**
     * The SDK call only flips lenses, so this check keeps the flag matching the camera: with the
     * flag true, passing true does nothing and passing false flips once.
     */
    fun switchCamera(isFrontCamera: Boolean) {
        if (this.isFrontCamera == isFrontCamera) {
            return
        }
        this.isFrontCamera = isFrontCamera
        trtcCloud.switchCamera()
    }

    fun startPreview(isFrontCamera: Boolean, txCloudVideoView: TXCloudVideoView) {
        this.isFrontCamera = isFrontCamera
        trtcCloud.startLocalPreview(isFrontCamera, txCloudVideoView)
    }

    fun stopPreview() {
        trtcCloud.stopLocalPreview()
    }

    /**
     * 进入通话房间
     * @param callType 通话类型
     */
    fun enterRoom(callType: Int, userId: String, userSig: String?, roomID: Int, streamId: String) {
        isCallRoom = true
        // Video calls get 640x360 portrait at 15 fps and 550 kbps before entering. Audio calls
        // keep the encoder untouched.
        if (callType == TYPE_VIDEO_CALL) {
            val encoderParam = TRTCCloudDef.TRTCVideoEncParam()
            encoderParam.videoResolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_640_360
            encoderParam.videoFps = 15
            encoderParam.videoBitrate = 550
            encoderParam.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT

            //设置视频编码参数
            trtcCloud.setVideoEncoderParam(encoderParam)
        }
        val trtcParams = TRTCCloudDef.TRTCParams(sdkAppId, userId,
            userSig, roomID, streamId, "")
        // The anchor role lets this user publish their own stream.
        trtcParams.role = TRTCCloudDef.TRTCRoleAnchor

        // Local audio starts before entering, for both call types.
        trtcCloud.startLocalAudio()
        trtcCloud.enterRoom(trtcParams,
            if (callType == TYPE_VIDEO_CALL) TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL else TRTCCloudDef.TRTC_APP_SCENE_AUDIOCALL)
    }

    fun exitRoom() {
        if (!isCallRoom) {
            return
        }
        isCallRoom = false
        trtcCloud.stopLocalAudio()
        trtcCloud.stopPublishing()
        trtcCloud.exitRoom()
    }

    /**
     * Unlike exitRoom, this also stops the local preview. Because of the guard, outside a room the
     * preview is left running.
     */
    fun destroy() {
        if (!isCallRoom) {
            return
        }
        isCallRoom = false
        trtcCloud.stopLocalPreview()
        trtcCloud.stopLocalAudio()
        trtcCloud.exitRoom()
    }

    fun setMicMute(isMute: Boolean) {
        trtcCloud.muteLocalAudio(isMute)
    }

    /**
     * Runs only when a userSig is stored. Otherwise it does nothing.
     */
    fun startSpeedTest() {
        val userSig = MFConfig.getInstance().userSig
        if (userSig != null) {
            trtcCloud.startSpeedTest(sdkAppId, UserInfoConfig.getInstance().id, userSig)
        }
    }

    /**
     * true selects the speaker and false the earpiece.
     */
    fun changeAudioRoute(isSpeaker: Boolean) {
        trtcCloud.setAudioRoute(if (isSpeaker) TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER else TRTCCloudDef.TRTC_AUDIO_ROUTE_EARPIECE)
    }

    private object SingletonHolder {
        val holder = TRTCCallingImpl(BaseApp.appContext)
    }

}
