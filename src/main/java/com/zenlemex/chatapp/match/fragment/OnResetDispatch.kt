/*
 * Function object that forwards an OnUpdateListener to its onReset, so it can be passed wherever
 * an (OnUpdateListener) -> Unit is expected.
 */
package com.zenlemex.chatapp.match.fragment

import com.gj.basemodule.listener.OnUpdateListener

internal object OnResetDispatch : (OnUpdateListener) -> Unit {

    override fun invoke(listener: OnUpdateListener) {
        dispatch(listener)
    }

    fun dispatch(listener: OnUpdateListener) = listener.onReset()

}
