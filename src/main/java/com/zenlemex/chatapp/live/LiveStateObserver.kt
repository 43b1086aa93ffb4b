/*
 * Observer that hands each received LiveState, with the activity, to LiveHelp.dispatchLiveState.
 */
package com.zenlemex.chatapp.live

import androidx.fragment.app.FragmentActivity
import com.gj.basemodule.chat.ApiObserver
import com.zenlemex.chatapp.live.model.LiveState

class LiveStateObserver(private val activity: FragmentActivity) : ApiObserver<LiveState>() {

    override fun onNext(liveState: LiveState) {
        LiveHelp.dispatchLiveState(activity, liveState);
    }

    override fun onError(e: Throwable) {
        // ApiObserver's own error handling runs first; the dialog is then dismissed so it is not
        // left showing after a failure.
        super.onError(e);

        LiveHelp.dismissDialog();
    }

}
