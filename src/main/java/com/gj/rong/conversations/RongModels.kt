/*
 * Groups RongModel lists with optional family and guestFamily positions and an optional
 * noSessStatusRongModel list, null by default.
 */
package com.gj.rong.conversations

import com.gj.rong.bean.RongModel

class RongModels(
    val rongModels: List<RongModel>,
    val uninjectRongModel: List<RongModel>,
    val family: RongModelPos?,
    val guestFamily: RongModelPos?,
    val noSessStatusRongModel: List<RongModel>? = null
)
