package com.lormedex.calridex.event

/**
 * A private message was sent.
 */
class OnSendMessageSuccessEvent
