/*
 * Event carrying the RewardResultBean for an envelope that opened successfully.
 */
package com.zenlemex.chatapp.event

import com.zenlemex.chatapp.model.RewardResultBean

class OnEnvelopeOpenSuccess(val bean: RewardResultBean)
