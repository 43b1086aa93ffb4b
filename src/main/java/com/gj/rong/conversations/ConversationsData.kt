/*
 * Carries a mutable item list and a refresh flag, false by default.
 */
package com.gj.rong.conversations

class ConversationsData(
    var items: MutableList<Any>,
    val isRefresh: Boolean = false
)
