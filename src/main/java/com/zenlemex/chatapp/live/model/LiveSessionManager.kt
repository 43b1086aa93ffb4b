package com.zenlemex.chatapp.live.model

/**
 * What one watching session keeps across rooms: the rooms already watched (sent along when
 * sliding up so they are not offered again) and how many slide cards to cache.
 */
object LiveSessionManager {
    private val watched = ArrayList<String>()

    var slideCacheNum: Int = 0

    val history: List<String>
        get() = ArrayList(watched)

    val historyCount: Int
        get() = watched.size

    fun addWatchedRoom(rid: String) {
        if (!watched.contains(rid)) {
            watched.add(rid)
        }
    }

    fun clearWatchedList() {
        watched.clear()
    }
}
