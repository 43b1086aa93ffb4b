package com.calridex.audiochat.onevone.viewmodel

/**
 * The user's mic in a voice room: whether the user has a seat, whether the mic is open, muted or
 * forbidden by the room. The user is heard only on a seat with an open mic that is neither muted
 * nor forbidden; each change is applied to the room's audio.
 */
object AudioChatHelper {

    class MicState(initial: Boolean) {
        var value: Boolean = initial
            private set

        fun update(value: Boolean) {
            this.value = value
            AudioChatHelper.applyMicState()
        }
    }

    /**
     * Muted by the seat's state (mic status 2 or 3).
     */
    val micMuteState = MicState(false)

    var isOnMic = false
        private set
    var isMicForbidden = false
        private set
    var isMicOpen = false
        private set

    fun updateOnMic(onMic: Boolean) {
        isOnMic = onMic
        applyMicState()
    }

    fun setMicForbidden(forbidden: Boolean) {
        isMicForbidden = forbidden
        applyMicState()
    }

    fun setMicOpen(open: Boolean) {
        isMicOpen = open
        applyMicState()
    }

    fun canSpeak(): Boolean = isOnMic && isMicOpen && !isMicForbidden && !micMuteState.value

    private fun applyMicState() {
        if (CallStatusChecker.isInRoom) {
            CallStatusChecker.enableLocalAudio(canSpeak())
        }
    }
}
