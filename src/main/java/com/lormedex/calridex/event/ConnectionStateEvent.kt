package com.lormedex.calridex.event

/**
 * The push socket connected ([connected] true) or lost its connection.
 */
class ConnectionStateEvent(val connected: Boolean)
