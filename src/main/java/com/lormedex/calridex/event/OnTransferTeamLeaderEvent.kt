package com.lormedex.calridex.event

/**
 * The family's leader changed.
 */
class OnTransferTeamLeaderEvent
