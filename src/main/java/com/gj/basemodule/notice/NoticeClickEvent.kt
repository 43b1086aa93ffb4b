package com.gj.basemodule.notice

/**
 * An in-app notice was tapped: the main screen opens its room, chat or call.
 */
class NoticeClickEvent(val notice: InternalNotice)
