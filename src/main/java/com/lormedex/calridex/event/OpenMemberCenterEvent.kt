package com.lormedex.calridex.event

/**
 * Opens the member center page at [url].
 */
class OpenMemberCenterEvent(val url: String?)
