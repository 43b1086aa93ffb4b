package com.lormedex.calridex.event

/**
 * The VIP dialog was closed.
 */
class OnVipDialogDismissEvent
