package com.gj.rong.room

import tv.zenlemex.core.network.request.BaseRequest
import tv.zenlemex.core.network.request.PagedRequest

/**
 * A page (page/limit) of a room's online members of one type.
 */
class OnlineMemberRequest : PagedRequest() {
    var roomId: String? = null
    var type: Int = 0
}

/**
 * The notice of a family's voice room.
 */
class VoiceNoticeRequest : BaseRequest() {
    var notice: String? = null
}

/**
 * A voice-room session (logId) call about a mic seat; the fields left null are not sent.
 */
class MicSeatRequest : BaseRequest() {
    var roomId: String? = null
    var logId: Int? = null
    var position: Int? = null
    var toUid: String? = null
    var status: Int? = null
}

/**
 * Applying to a family (type 1) or leaving it (type 2), with the reason given.
 */
class FamilyApplyRequest : BaseRequest() {
    var fid: String? = null
    var reason: String? = null
    var type: Int = 0
}
