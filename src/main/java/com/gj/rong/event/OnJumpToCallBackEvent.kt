/*
 * Event with a call type; the no-argument constructor uses -1.
 */
package com.gj.rong.event

class OnJumpToCallBackEvent(val callType: Int) {

    constructor() : this(-1)
}
