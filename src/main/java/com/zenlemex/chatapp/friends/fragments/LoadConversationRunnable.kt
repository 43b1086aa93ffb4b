/*
 * Deferred task that, only while HomeFragment is still added, marks conversations loaded, loads
 * them and refreshes presenter data.
 */
package com.zenlemex.chatapp.friends.fragments

internal class LoadConversationRunnable(private val fragment: HomeFragment) : Runnable {

    override fun run() {
        if (fragment.isAdded) {
            fragment.conversationLoaded = true
            fragment.loadConversation()
            fragment.conversationPresenter().loadData(true)
        }
    }
}
