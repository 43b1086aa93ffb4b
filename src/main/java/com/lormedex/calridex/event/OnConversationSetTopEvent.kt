/*
 * Event reporting whether setting a conversation on top succeeded, false by default.
 */
package com.lormedex.calridex.event

class OnConversationSetTopEvent(
    val success: Boolean = false
)
