/*
 * Event bundling a sent gift's response, gift, count text and IM message.
 */
package com.gj.rong.event

import com.lormedex.calridex.live.model.LiveGift
import com.gj.rong.model.GiftResponse
import com.tencent.imsdk.v2.V2TIMMessage

class OnSendGiftEvent(val giftResponse: GiftResponse, val gift: LiveGift, val giftNum: String, val message: V2TIMMessage)
