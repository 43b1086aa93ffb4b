/*
 * Data for one message-receive settings row: text, a mutable switch state, button text defaulting
 * to R.string.set_go, and an optional callback that receives the row.
 */
package com.zenlemex.chatapp.mine.setting.viewbinder

import com.llanyu.yll.R
import tv.zenlemex.core.util.UiUtils as UIUtils

data class MsgReceiveSettingsData(
    val title: CharSequence,
    val tips: CharSequence,
    var switch: Boolean = false,
    val switchTips: String = UIUtils.getString(R.string.set_go),
    val block: ((item: MsgReceiveSettingsData) -> Unit)? = null
)
