package com.gj.basemodule.notice

/**
 * A screen that can show in-app notices over its content.
 */
interface NoticeHost {
    fun onNotice(notice: InternalNotice)
}
