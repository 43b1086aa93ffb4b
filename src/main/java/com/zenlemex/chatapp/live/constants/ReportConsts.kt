package com.zenlemex.chatapp.live.constants

/**
 * Where a room was entered from ("via"), as the room reports it: the live list's tab tags.
 */
object ReportConsts {
    /** 热门 */
    const val VIA_HOT = LiveTabTags.HOT_TAG

    /** 关注 */
    const val VIA_ATT = LiveTabTags.ATT_TAG

    /**
     * The via value sent for a tab tag (the tag as the tab names it).
     */
    @JvmStatic
    fun getVIA(tag: String): String = LiveTabTags.normalizeTag(tag)
}
