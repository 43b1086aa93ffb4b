package com.gj.basemodule.notice

/**
 * An in-app notice: who it is from (nickname or remark, avatar, user id), its text and colour,
 * and what it leads to (type: 0 video call, 1 voice call, other values a chat; rid a live room).
 * Notices with the same msgId are shown once unless repeatId is set.
 */
class InternalNotice {
    var nickname: String? = null
    var remark: String? = null
    var avatar: String? = null
    var userId: String? = null
    var title: String? = null
    var content: String? = null
    var textColor: Int = 0
    var type: Int = -1
    var rid: String? = null
    var msgId: String? = null
    var repeatId: String? = null

    /** When the message behind the notice was sent (ms). */
    var time: Long = 0

    /**
     * The sender's name; the same value as nickname.
     */
    var name: String?
        get() = nickname
        set(value) {
            nickname = value
        }

    /**
     * The sender's head picture; the same value as avatar.
     */
    var headPic: String?
        get() = avatar
        set(value) {
            avatar = value
        }

    /**
     * The sender's user id; the same value as userId.
     */
    var uid: String?
        get() = userId
        set(value) {
            userId = value
        }

    /**
     * The call a tap starts (0 video, 1 voice), -1 for a chat; the same value as type.
     */
    var callType: Int
        get() = type
        set(value) {
            type = value
        }
}

/**
 * The notice as the queue and its views name it.
 */
typealias InternalNoticeBean = InternalNotice
