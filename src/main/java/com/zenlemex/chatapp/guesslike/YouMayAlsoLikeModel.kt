package com.zenlemex.chatapp.guesslike

import com.google.gson.annotations.SerializedName

/**
 * A user recommended on the "you may also like" page. online is 1 while the user is online; index
 * is the row's place in the list and picks the status label's background.
 */
class YouMayAlsoLikeModel {
    @SerializedName("userId")
    var userId: String = ""
    @SerializedName("nickname")
    var nickname: String? = null
    @SerializedName("avatar")
    var avatar: String? = null
    @SerializedName("age")
    var age: Int = 0
    @SerializedName("height")
    var height: Int = 0
    @SerializedName("location")
    var location: String? = null
    @SerializedName("online")
    var online: Int = 0
    @SerializedName("statusText")
    var statusText: String? = null
    @SerializedName("videoUrl")
    var videoUrl: String? = null
    @Transient
    var index: Int = 0
}
