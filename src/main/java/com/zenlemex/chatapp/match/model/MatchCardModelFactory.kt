/*
 * Builds sample MatchCardModel instances from hard-coded literals through four companion
 * functions. Each call returns a new object with fixed text, numbers and flags, and reads no input
 * or shared state.
 */
package com.zenlemex.chatapp.match.model

class MatchCardModelFactory {
    companion object {
        fun femaleAboveCard(): MatchCardModel {
            // All four cards use the id "123", so any code that deduplicates by id would treat
            // them as one card.
            return MatchCardModel("123", "梦神", "", 23,
                1, "射手座", true, true,
                MatchSoundInfo(12,"") , 23, 24, "北京", "1km", "","","","","0","0","0",true)
        }

        fun femaleBottomCard(): MatchCardModel {
            return MatchCardModel("123", "黑尾少年", "", 22, 1,
                "天秤座", true, true, MatchSoundInfo(5,""),
                20, 33, "深圳", "0.4km", "","0","0","","0","0","0",true)
        }

        fun maleAboveCard(): MatchCardModel {
            return MatchCardModel("123", "喵呜酱", "", 20, 2,
                "天秤座", true, true, MatchSoundInfo(5,""),
                20, 33, "北京", "0.4km", "","","","","0","0","0",true)
        }

        fun maleBottomCard(): MatchCardModel {
            return MatchCardModel("123", "柠檬", "", 19, 2,
                "双子座", true, true, MatchSoundInfo(15,""),
                59, 25, "深圳", "0.4km", "","","","","0","0","0",true)
        }
    }

}
