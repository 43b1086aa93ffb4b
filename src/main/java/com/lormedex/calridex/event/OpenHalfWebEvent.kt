package com.lormedex.calridex.event

/**
 * Opens [url] in the half-screen web dialog, with [extra] passed to the page.
 */
class OpenHalfWebEvent(val url: String?, val extra: String?)
