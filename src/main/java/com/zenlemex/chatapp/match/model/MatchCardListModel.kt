package com.zenlemex.chatapp.match.model

/**
 * One page of match cards with the user's like count and the list-level values for the cards.
 */
class MatchCardListModel {
    var cards: List<MatchCardModel> = emptyList()
    var likeCount = 0
    var listInfo: String? = null
    var listExtra: String? = null
}
