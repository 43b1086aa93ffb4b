package com.zenlemex.chatapp.live.event

import com.zenlemex.chatapp.live.message.WebSocketManager

/**
 *  连接失败
 */
class ConnectWebSocketFailureEvent(val engine: WebSocketManager)
