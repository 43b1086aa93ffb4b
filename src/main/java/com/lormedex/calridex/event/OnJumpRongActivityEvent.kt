/*
 * Mutable event holding caller uid, call time, call type and cancel-dialog flag.
 */
package com.lormedex.calridex.event

class OnJumpRongActivityEvent(
    var isShowCancelDialog: Boolean,
    var fromUid: String,
    var callTime: String?,
    var callType: Int
)
