package com.zenlemex.chatapp.event

/**
 * A user was tapped in a list; the listener opens that user's profile or chat.
 */
class UserClickEvent @JvmOverloads constructor(
    val uid: String?,
    val nickname: String? = null,
    val headPic: String? = null
)
