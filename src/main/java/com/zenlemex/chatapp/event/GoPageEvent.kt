/*
 * Event naming a page by index; the tab constants are mutable and all start at -1.
 */
package com.zenlemex.chatapp.event

/**
 * Page跳转Event
 */
class GoPageEvent(val page: Int) {

    companion object {
        @JvmStatic
        var TAB_DATING = -1
        @JvmStatic
        var TAB_DYNAMIC = -1
        @JvmStatic
        var TAB_MESSAGE = -1
        @JvmStatic
        var TAB_CHAT = -1
        @JvmStatic
        var TAB_ME = -1
    }
}
