package com.lormedex.calridex.event

/**
 * An image of the browser got new [remarks]; [id] is the image's id as text.
 */
class OnBrowserImageDelEvent(val id: String, val remarks: String?)
