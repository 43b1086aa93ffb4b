/*
 * Event carrying the target id of a conversation whose state changed.
 */
package com.gj.rong.event

class OnConversationStateChangedEvent(val targetId: String)
