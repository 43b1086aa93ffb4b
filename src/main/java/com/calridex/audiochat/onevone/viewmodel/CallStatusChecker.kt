package com.calridex.audiochat.onevone.viewmodel

import com.calridex.audiochat.onevone.event.RoomVoiceplayEvent
import com.tencent.trtc.TRTCCloudDef
import com.tencent.trtc.TRTCCloudListener
import org.greenrobot.eventbus.EventBus
import tv.zenlemex.core.log.Logger
import java.util.ArrayList

/**
 * The audio of a voice room, on the app's TRTC engine. A user on a seat joins as anchor and may
 * speak; everyone else listens. While in the room the speaking users are posted as a
 * RoomVoiceplayEvent.
 */
object CallStatusChecker {
    private const val TAG = "CallStatusChecker"

    /**
     * A user counts as speaking from this volume (0-100) on.
     */
    private const val SPEAKING_VOLUME = 10

    interface RoomCallback {
        fun onCallback()
    }

    var isInRoom = false
        private set
    private var isOnMic = false
    var isMicOpen = false
        private set
    private var isJoining = false

    private val trtcCloud get() = TRTCCallingImpl.instance.trtcCloud

    /**
     * Enters the voice room roomKey (for example "a_12_34") as anchor when onMic, as audience
     * otherwise. callback is told once the room is entered.
     */
    fun joinRoom(userId: String, userSig: String?, callTypeRoom: String?, roomKey: String, onMic: Boolean, callback: RoomCallback?) {
        Logger.info(TAG, "joinRoom type=$callTypeRoom room=$roomKey onMic=$onMic")
        isOnMic = onMic
        isJoining = true
        trtcCloud.setListener(object : TRTCCloudListener() {
            override fun onEnterRoom(result: Long) {
                // A negative result means the room could not be entered.
                if (result >= 0 && isJoining) {
                    isInRoom = true
                    callback?.onCallback()
                }
                isJoining = false
            }

            override fun onExitRoom(reason: Int) {
                isInRoom = false
            }

            override fun onUserVoiceVolume(userVolumes: ArrayList<TRTCCloudDef.TRTCVolumeInfo>?, totalVolume: Int) {
                val speaking = ArrayList<String>()
                userVolumes?.forEach {
                    if (it.volume >= SPEAKING_VOLUME && it.userId != null) {
                        speaking.add(it.userId)
                    }
                }
                EventBus.getDefault().post(RoomVoiceplayEvent(speaking))
            }
        })
        val params = TRTCCloudDef.TRTCParams()
        params.sdkAppId = TRTCCallingImpl.sdkAppId
        params.userId = userId
        params.userSig = userSig
        params.strRoomId = roomKey
        params.role = if (onMic) TRTCCloudDef.TRTCRoleAnchor else TRTCCloudDef.TRTCRoleAudience
        trtcCloud.enableAudioVolumeEvaluation(300)
        trtcCloud.enterRoom(params, TRTCCloudDef.TRTC_APP_SCENE_VOICE_CHATROOM)
        if (onMic) {
            trtcCloud.startLocalAudio()
        }
    }

    /**
     * Taking a seat makes the user an anchor whose mic follows micOpen; leaving it makes the user
     * a listener again.
     */
    @JvmOverloads
    fun changeMicState(onMic: Boolean, micOpen: Boolean = false) {
        if (onMic != isOnMic) {
            isOnMic = onMic
            if (onMic) {
                trtcCloud.switchRole(TRTCCloudDef.TRTCRoleAnchor)
                trtcCloud.startLocalAudio()
            } else {
                trtcCloud.stopLocalAudio()
                trtcCloud.switchRole(TRTCCloudDef.TRTCRoleAudience)
            }
        }
        enableLocalAudio(onMic && micOpen)
    }

    /**
     * Sends the user's voice when enable, silences it otherwise. Only a user on a seat is heard.
     */
    fun enableLocalAudio(enable: Boolean) {
        isMicOpen = enable && isOnMic
        trtcCloud.muteLocalAudio(!isMicOpen)
    }

    fun muteRemoteAudio(mute: Boolean) {
        trtcCloud.muteAllRemoteAudio(mute)
    }

    fun exitRoom() {
        if (!isInRoom && !isOnMic && !isJoining) {
            return
        }
        isJoining = false
        isInRoom = false
        isOnMic = false
        isMicOpen = false
        trtcCloud.stopLocalAudio()
        trtcCloud.exitRoom()
    }
}
