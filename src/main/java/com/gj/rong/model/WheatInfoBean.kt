/*
 * Gson-mapped data for one seat position, each annotated field bound to the JSON key of the same
 * name; the constructor sets only position, leaving other fields at defaults.
 */
package com.gj.rong.model

import com.google.gson.annotations.SerializedName

class WheatInfoBean {
    @SerializedName("position")
    var position = 0
    @SerializedName("headPic")
    var headPic: String? = null
    @SerializedName("nickname")
    var nickname: String? = null
    @SerializedName("familyFrame")
    var familyFrame: String? = null
    @SerializedName("familyMedal")
    var familyMedal: String? = null
    @SerializedName("familyRole")
    var familyRole = 0
    @SerializedName("age")
    var age = 0
    @SerializedName("sex")
    var sex = 0
    @SerializedName("charm")
    var charm = 0
    @SerializedName("micStatus")
    var micStatus =0
    @SerializedName("streamUrl")
    var streamUrl: String? = null // 流地址
    @SerializedName("uid")
    var uid: String = ""

    /**
     * Not annotated, so Gson matches it by its own field name, isPlay.
     */
    var isPlay = false

    /**
     * Position defaults to 0 when no argument is given.
     */
    constructor(position: Int = 0) {
        this.position = position
    }
}
