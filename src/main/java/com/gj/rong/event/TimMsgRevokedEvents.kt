/*
 * Event carrying the id of a revoked IM message.
 */
package com.gj.rong.event

class TimMsgRevokedEvents(val msgID: String)
