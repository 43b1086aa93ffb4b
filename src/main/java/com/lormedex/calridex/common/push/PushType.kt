/*
 * Holds the numeric push codes that PushMessageDelegate matches against message.type. The private
 * constructor prevents instances, so the values serve only as constants.
 */
package com.lormedex.calridex.common.push

class PushType private constructor() {
    /**
     * CHATLIVE has no branch in getDelegate, so a push of that type gets no handler.
     */
    companion object {
        /**
         * 普通推送
         */
        const val DEFAULT = 0
        /**
         * 在线直播房间
         */
        const val LIVE = 1
        /**
         * 静谧直播房间
         */
        const val CHATLIVE = 2
        /**
         * 音视频
         */
        const val CALLING = 6
        /**
         * 家族申请详情
         */
        const val FAMILY_DETAIL = 7
        /**
         * 家族申请列表
         */
        const val FAMILY_APPLY = 8
        /**
         * 离线未读消息提醒
         */
        const val OFFLINE_REMIND = 9

        /**
         * 自定义url类型
         */
        const val URL = 10

        /**
         * 默认IM推送
         */
        const val IM = 11

        /**
         * 聊天室直播房间
         */
        const val CHAT_ROOM = 12
    }
}
