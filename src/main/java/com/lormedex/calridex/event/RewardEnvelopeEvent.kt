package com.lormedex.calridex.event

import com.zenlemex.chatapp.model.RewardShowBean

/**
 * A reward to show in the red envelope dialog; [isSpecifiedTask] marks a reward of a given task.
 * The envelopes posted as [RedEnvelopeDialogEvent] are ones too.
 */
open class RewardEnvelopeEvent(val rewardShowBean: RewardShowBean, val isSpecifiedTask: Boolean)
