package com.zenlemex.chatapp.event

/**
 * Asks the main screen to switch to the tab at index. The main screen keeps the current tab
 * indexes here (-1 for a tab it does not show), so that other screens can name a tab.
 */
class PageChangeEvent(val index: Int) {

    companion object {
        @JvmStatic
        var friendsTabIndex = -1
        @JvmStatic
        var datingTabIndex = -1
        @JvmStatic
        var dynamicTabIndex = -1
        @JvmStatic
        var meTabIndex = -1
        @JvmStatic
        var messageTabIndex = -1
    }
}
