package com.gj.rong.gift

/**
 * One gift to be played: its effect file, combo count and the sender and receiver shown with it.
 * Gifts wait in a PriorityBlockingQueue, ordered by createdAt, so a batch built with
 * createdAt = now + 1 + index plays in its own order.
 */
data class GiftPlayData(
    var giftNum: Int,
    val effect: String,
    val giftComboNum: Int,
    val giftId: Int,
    val giftName: String,
    val giftPrizePool: Int,
    val giftImgUrl: String,
    val uid: String,
    val nickname: String,
    val icon: String,
    val toNickname: String,
    val toUid: String,
    val showType: Int?,
    val createdAt: Long = System.currentTimeMillis()
) : Comparable<GiftPlayData> {

    var toHeadPic: String = ""

    /** Texts and picture mixed into the effect; none when the gift carries none. */
    var effectText: String? = null
    var effectImage: String? = null
    var effectExtra: String? = null

    val effectPath: String
        get() = effect

    val groupCount: Int
        get() = giftComboNum

    val giftPrice: Int
        get() = giftPrizePool

    val giftIcon: String
        get() = giftImgUrl

    val avatar: String
        get() = icon

    /** The name shown for the lucky-box form of the gift in a room: the gift's own name. */
    val luckyBoxGiftName: String
        get() = giftName

    override fun compareTo(other: GiftPlayData): Int = createdAt.compareTo(other.createdAt)
}
