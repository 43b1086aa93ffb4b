package com.zenlemex.chatapp.match.model

/**
 * A user in the "my likes" list; isBothLike when the like is mutual.
 */
class MatchLikeUser {
    var userId: String? = null
    var nickname: String? = null
    var avatarUrl: String? = null
    var bio: String? = null
    var isOnline = false
    var isBothLike = false
}
