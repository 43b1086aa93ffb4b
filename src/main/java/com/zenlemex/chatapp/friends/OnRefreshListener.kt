package com.zenlemex.chatapp.friends

/**
 * Told by a list page when its refresh starts and ends, so that the host page knows whether data
 * is loading. The list pages name the two moments in their own words (a refresh or a load-more
 * asked for, the list answered, the open state changed): these map onto start and end.
 */
interface OnRefreshListener {
    fun onRefreshStart()

    fun onRefreshEnd()

    fun onRefresh() = onRefreshStart()

    fun onRefreshRequested() = onRefreshStart()

    fun onOpenChanged() = onRefreshEnd()

    fun onRefreshFinished() = onRefreshEnd()
}
