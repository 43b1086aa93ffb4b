/*
 * Function object that calls onRefresh on the OnUpdateListener it is given.
 */
package com.zenlemex.chatapp.friends.fragments

import com.gj.basemodule.listener.OnUpdateListener

internal object HomeRefreshAction : (OnUpdateListener) -> Unit {
    override fun invoke(listener: OnUpdateListener) {
        listener.onRefresh()
    }
}
