/*
 * Event for a successful payment, carrying a VIP level defaulting to zero.
 */
package com.lormedex.calridex.event

class OnPaySuccessEvent(
    val vipLevel: Int = 0
)
