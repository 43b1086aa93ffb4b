/*
 * Function object that calls onVisible on the OnUpdateListener it is given.
 */
package com.zenlemex.chatapp.friends.fragments

import com.gj.basemodule.listener.OnUpdateListener

internal object MakeFriendVisibleAction : (OnUpdateListener) -> Unit {
    override fun invoke(listener: OnUpdateListener) {
        listener.onVisible()
    }
}
