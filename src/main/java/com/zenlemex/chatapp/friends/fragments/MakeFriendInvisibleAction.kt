/*
 * Function object that calls onInvisible on the OnUpdateListener it is given.
 */
package com.zenlemex.chatapp.friends.fragments

import com.gj.basemodule.listener.OnUpdateListener

internal object MakeFriendInvisibleAction : (OnUpdateListener) -> Unit {
    override fun invoke(listener: OnUpdateListener) {
        listener.onInvisible()
    }
}
