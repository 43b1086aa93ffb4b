package com.zenlemex.chatapp.match.model

/**
 * The two sample cards of the match guide, female or male ones by the user's own sex.
 */
class MatchDemoData {
    companion object {
        fun femaleAboveCard(): MatchCardModel = MatchCardModelFactory.generateFeMale1()
        fun femaleBottomCard(): MatchCardModel = MatchCardModelFactory.generateFeMale2()
        fun maleAboveCard(): MatchCardModel = MatchCardModelFactory.generateMale1()
        fun maleBottomCard(): MatchCardModel = MatchCardModelFactory.generateMale2()
    }
}
