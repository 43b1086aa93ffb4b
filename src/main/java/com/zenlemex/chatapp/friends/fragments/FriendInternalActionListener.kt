/*
 * Reacts to taps in FriendInternalFragment's friends list; each tap first logs an analytics event.
 * An item tap opens either a live player or the user's profile. A pickup tap sends a request
 * through the fragment's presenter, behind the login check.
 */
package com.zenlemex.chatapp.friends.fragments

import com.gj.basemodule.common.OperationHelper
import com.zenlemex.chatapp.friends.model.FriendsUserBean
import com.zenlemex.chatapp.friends.otheruser.activity.OtherInfoActivity
import com.zenlemex.chatapp.friends.viewbinder.FriendsListBaseAdapter
import com.zenlemex.chatapp.utils.ActivityJumpUtil
import com.zenlemex.login.LoginHelper

class FriendInternalActionListener(private val fragment: FriendInternalFragment) :
    FriendsListBaseAdapter.FriendsActionListener {
    override fun onItemClick(user: FriendsUserBean) {
        OperationHelper.build().onEvent("EnterFriendsTab_PersonalHomepage")
        // A playing user with a non-null, nonzero rid goes to the live player; otherwise, for
        // example with rid 0, OtherInfoActivity opens with the uid.
        if (user.isPlaying && user.rid != null && (user.rid ?: 0) != 0) {
            ActivityJumpUtil.toLiveMediaPlayerActivity(fragment.mActivity, user.rid!!)
        } else {
            OtherInfoActivity.start(fragment.context, user.uid)
        }
    }

    override fun onPickupClick(userBean: FriendsUserBean) {
        OperationHelper.build().onEvent("ClickSocialTab_SayHelloButton")
        // When mPresenter is null nothing is sent; otherwise a one-element uid array is passed.
        LoginHelper.judgeAutoLogin(fragment.activity) { fragment.mPresenter?.pickupUser(arrayOf(userBean.uid)) }
    }
}
