package com.lormedex.calridex.event

import com.zenlemex.chatapp.model.RewardShowBean

/**
 * @param isReward 是否为 获得礼物特效
 */
class RedEnvelopeDialogEvent(val data: RewardShowBean, val isReward: Boolean = false) : RewardEnvelopeEvent(data, isReward)
