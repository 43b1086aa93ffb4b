package com.zenlemex.chatapp.match.model

/**
 * The two sample cards of the match guide, female or male ones by the user's own sex.
 */
class MatchDemoData {
    companion object {
        fun femaleAboveCard(): MatchCardModel = MatchCardModelFactory.femaleAboveCard()
        fun femaleBottomCard(): MatchCardModel = MatchCardModelFactory.femaleBottomCard()
        fun maleAboveCard(): MatchCardModel = MatchCardModelFactory.maleAboveCard()
        fun maleBottomCard(): MatchCardModel = MatchCardModelFactory.maleBottomCard()
    }
}
