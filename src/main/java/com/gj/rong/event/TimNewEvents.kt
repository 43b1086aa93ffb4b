/*
 * Event wrapping one IM message for subscribers to receive.
 */
package com.gj.rong.event

import com.tencent.imsdk.v2.V2TIMMessage

class TimNewEvents(val message: V2TIMMessage)
