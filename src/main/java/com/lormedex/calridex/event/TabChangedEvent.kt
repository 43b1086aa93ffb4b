package com.lormedex.calridex.event

/**
 * The main screen's tab changed from [lastIndex] to [index].
 */
class TabChangedEvent(val lastIndex: Int, val index: Int)
