package com.gj.rong.conversations.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.gj.rong.bean.RongModel

/**
 * Shared by the message page and the lists in its tabs (taken with the activity as owner): the page
 * posts what the user did or what changed, the tabs observe it.
 */
class MessageViewModel : ViewModel() {

    /** How many people looked at the user's profile and are not seen yet. */
    val seenMeNum = MutableLiveData<Int>()

    /** Whether the who-saw-me tab is the selected one. */
    val seenMeTabSelected = MutableLiveData<Boolean>()

    /** "Ignore all unread" was chosen. */
    val ignoreAll = MutableLiveData<Boolean>()

    /** "Delete all conversations" was chosen. */
    val deleteAll = MutableLiveData<Boolean>()

    /** A conversation was deleted. */
    val delete = MutableLiveData<RongModel>()

    /** The who-saw-me list was looked at: nobody is unseen any more. */
    fun clearSeenMeNum() {
        seenMeNum.value = 0
    }
}
