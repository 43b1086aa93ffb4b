package com.zenlemex.chatapp.event

/**
 * Asks the main screen to open a page; data names it (a web address or a route path), see
 * JumpUtils.
 */
class JumpEvent(val data: String?)
