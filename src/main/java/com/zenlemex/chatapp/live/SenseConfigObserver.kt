/*
 * Observer that forwards each SenseModel to LiveHelp.downloadSense, together with the activity and
 * LiveState captured at construction.
 */
package com.zenlemex.chatapp.live

import androidx.fragment.app.FragmentActivity
import com.gj.basemodule.model.SenseModel
import com.gj.basemodule.chat.ApiObserver
import com.zenlemex.chatapp.live.model.LiveState

class SenseConfigObserver(private val activity: FragmentActivity, private val liveState: LiveState) : ApiObserver<SenseModel>() {

    override fun onNext(senseModel: SenseModel) {
        LiveHelp.downloadSense(activity, senseModel, liveState);
    }

}
