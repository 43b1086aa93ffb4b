package com.zenlemex.chatapp.match.model

/**
 * One card of the match deck, as the match list endpoint sends it. listInfo and listExtra are
 * list-level values that the presenter copies onto every card; isPlaying is the local state of
 * the card's voice.
 */
open class MatchCardModel(
        val id: String,
        val nickname: String?,
        val avatarImage: String?,
        val age: Int,
        val gender: Int,
        val constellation: String?,
        val isOnline: Boolean,
        val isReal: Boolean,
        val soundInfo: MatchSoundInfo?,
        val picCount: Int,
        val dynamicCount: Int,
        val city: String?,
        val distance: String?,
        val bio: String?,
        val height: String?,
        val weight: String?,
        val job: String?,
        val level: String?,
        val charmLevel: String?,
        val vipLevel: String?,
        val isNew: Boolean,
        val isMatched: Boolean = false
) {
    var listInfo: String? = null
    var listExtra: String? = null
    var isPlaying = false

    /**
     * The card's user id is its id.
     */
    val uid: String
        get() = id
}
