package com.zenlemex.chatapp.match.model

import com.gj.basemodule.common.RxBus
import tv.zenlemex.core.network.request.BaseRequest

/**
 * The video speed dating switch as sent to and answered by the match endpoint. roomId "start"
 * asks to open matching; the default value asks to stop it. The notify methods tell the app's
 * RxBus listeners the new state.
 */
class MatchRelation @JvmOverloads constructor(
        var matchType: Int = 0,
        var matchStatus: Int = 0,
        var roomId: String? = null
) : BaseRequest() {

    fun isOpened(): Boolean = matchStatus == STATUS_OPENED

    fun notifyStarted() {
        matchStatus = STATUS_OPENED
        RxBus.getInstance().send(this)
    }

    fun notifyStopped() {
        matchStatus = STATUS_CLOSED
        RxBus.getInstance().send(this)
    }

    /**
     * Stops without telling the listeners: used when the displayed status was already set.
     */
    fun notifyStoppedSilently() {
        matchStatus = STATUS_CLOSED
    }

    companion object {
        const val STATUS_CLOSED = 0
        const val STATUS_OPENED = 1
    }
}
