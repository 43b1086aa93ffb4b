package com.lormedex.calridex.event

/**
 * The number of pending family applications changed.
 */
class OnRefreshApplyNumEvent
