package com.gj.basemodule.ui.dialog

/**
 * One row of a [BeautyListDialog]: its text, whether it is shown highlighted (a warning action),
 * and the caller's id of the action.
 */
data class BeautyItemData(val text: CharSequence, val highlight: Boolean = false, val id: Int = 0)

/**
 * The row as the conversation list names it.
 */
typealias BeautyListItem = BeautyItemData
