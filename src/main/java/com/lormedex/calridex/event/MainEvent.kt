package com.lormedex.calridex.event

/**
 * Asks the receivers to re-check login and reconnect their services.
 */
class MainEvent
