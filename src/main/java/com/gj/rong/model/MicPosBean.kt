package com.gj.rong.model

import com.google.gson.annotations.SerializedName

/**
 * The seats of a voice room: how many mic seats it has (micNum), the room's live log id, and who
 * sits on them (position 0 is the host).
 */
class MicPosBean {
    @SerializedName("micNum")
    var micNum: Int = 4
    @SerializedName("logId")
    var logId: Int = 0
    @SerializedName("micList")
    var micList: List<WheatInfoBean>? = null
}
