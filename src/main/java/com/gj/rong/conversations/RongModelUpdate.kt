/*
 * Pairs a RongModel with an onlyUpdateUnreadCount flag.
 */
package com.gj.rong.conversations

import com.gj.rong.bean.RongModel

class RongModelUpdate(
    val rongModel: RongModel,
    val onlyUpdateUnreadCount: Boolean
)
