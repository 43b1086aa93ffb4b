package com.gj.rong.model

import com.google.gson.annotations.SerializedName

/**
 * One chat room of the chat square: its id, name, cover and how many are in it.
 */
class ChatSquareModel {
    @SerializedName("roomId")
    var roomId: String? = null
    @SerializedName("title")
    var title: String? = null
    @SerializedName("cover")
    var cover: String? = null
    @SerializedName("onlineNum")
    var onlineNum: Int = 0
}
