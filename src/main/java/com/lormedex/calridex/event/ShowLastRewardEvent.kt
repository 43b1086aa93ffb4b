package com.lormedex.calridex.event

/**
 * Asks the main screen to show the last reward that was put off.
 */
class ShowLastRewardEvent
