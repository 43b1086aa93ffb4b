package com.lormedex.calridex.event

/**
 * Opens [url] in the full-screen web dialog.
 */
class OpenFullWebEvent(val url: String?)
