/*
 * A CallingPresenter fixed to video calls.
 */
package com.calridex.audiochat.onevone.presenter

import com.calridex.audiochat.onevone.common.ChatCallManger
import com.calridex.audiochat.onevone.contract.CallingContract

class VideoCallRunningPresenter(view: CallingContract.View) : CallingPresenter(view) {
    private val callingView: CallingContract.View

    init {
        callingView = view
        // Construction also marks the shared call manager as a video call, which the call
        // notification reads when it is built.
        ChatCallManger.getInstance().setVideoCall(true)
    }

    // This presenter always drives a video call
    override fun isVideoCall(): Boolean {
        return true
    }
}
