package com.zenlemex.chatapp.mine.others

/**
 * Asks the list that owns a row to load its data again.
 */
interface RefreshDataEvent {
    fun onRefresh()
}
