package com.zenlemex.chatapp.mine.setting

/**
 * Told when a reason row becomes the checked one.
 */
interface OnReportReasonItemClickListener<T> {
    fun onItemClick(item: T, position: Int)
}
