/*
 * Handles taps on a filter control: it ignores rapid repeat taps, then opens the friend filter
 * screen through the auto-login check, using the fragment's activity.
 */
package com.zenlemex.chatapp.friends.fragments

import android.view.View
import com.zenlemex.chatapp.activity.FriendFilterActivity
import com.zenlemex.login.LoginHelper
import tv.zenlemex.core.util.UiUtils

internal class FilterClickListener(private val fragment: FriendsFragmentBase) : View.OnClickListener {

    override fun onClick(view: View) {
        // Returns early when UiUtils.isRapidCall() reports a rapid call, so nothing opens.
        if (UiUtils.isRapidCall()) {
            return
        }

        // The filter screen opens only from the callback passed to judgeAutoLogin.
        LoginHelper.judgeAutoLogin(fragment.mActivity) {
            FriendFilterActivity.actionStart(
                fragment.mActivity
            )
        }
    }
}
