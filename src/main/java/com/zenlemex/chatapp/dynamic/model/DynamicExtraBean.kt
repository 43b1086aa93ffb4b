/*
 * Gson-mapped extra data attached to a dynamic post: photos, an intimacy ranking, angel, charm and
 * wealth levels and family, plus the mutable isPlaying and rid fields.
 */
package com.zenlemex.chatapp.dynamic.model

import com.google.gson.annotations.SerializedName
import com.zenlemex.chatapp.friends.model.Angel
import com.zenlemex.chatapp.friends.model.FamiliarRankBean
import com.zenlemex.chatapp.model.response.FamilyCreateResponse

class DynamicExtraBean (
        @field:SerializedName("momentPic")
        val momentPic: List<String>,
        @field:SerializedName("intimacy")
        val intimacy: List<FamiliarRankBean>,
        @field:SerializedName("angel")
        val angel: Angel,
        @field:SerializedName("charmLevel")
        val charmLevel: Int?,
        @field:SerializedName("wealthLevel")
        val wealthLevel: Int?,
        @field:SerializedName("family")
        val family: FamilyCreateResponse?,
        @field:SerializedName("isPlaying")
        var isPlaying: Boolean = false,
        @field:SerializedName("rid")
        var rid: String = ""
) {
    fun isHaveLevel(): Boolean {
        // True only when both levels are present and non-zero. A null or 0 in either, such as
        // charmLevel 3 with wealthLevel 0, gives false.
        return charmLevel != null && wealthLevel != null && charmLevel != 0 && wealthLevel != 0
    }
}
