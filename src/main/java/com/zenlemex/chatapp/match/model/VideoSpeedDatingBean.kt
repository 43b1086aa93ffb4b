package com.zenlemex.chatapp.match.model

import tv.zenlemex.core.network.request.BaseRequest

/**
 * The video speed dating state of this user, also sent as the request: action "start" or "stop",
 * and matchId of the running match session (null for a new one).
 */
class VideoSpeedDatingBean(var userId: String?, var action: String?) : BaseRequest() {

    var matchId: String? = null

    fun isStart(): Boolean = action == ACTION_START

    fun isMatching(): Boolean = isStart()

    fun startMatch() {
        action = ACTION_START
    }

    fun stopMatch() {
        action = ACTION_STOP
    }

    /**
     * Turns the state over: a started one stops and a stopped one starts.
     */
    fun reset() {
        action = if (isStart()) ACTION_STOP else ACTION_START
    }

    fun clearState() {
        action = ACTION_STOP
        matchId = null
    }

    companion object {
        const val ACTION_START = "start"
        const val ACTION_STOP = "stop"
    }
}
