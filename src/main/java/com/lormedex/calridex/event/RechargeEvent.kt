package com.lormedex.calridex.event

/**
 * Asks for the recharge page; with [showDialog] a recharge tip shows first.
 */
class RechargeEvent(@JvmField val showDialog: Boolean)
