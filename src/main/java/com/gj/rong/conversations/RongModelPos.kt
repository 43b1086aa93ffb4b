/*
 * Pairs a RongModel with a mutable pos and a validLatestMsg flag, true by default.
 */
package com.gj.rong.conversations

import com.gj.rong.bean.RongModel

class RongModelPos(
    val rongModel: RongModel,
    var pos: Int,
    val validLatestMsg: Boolean = true
)
