/*
 * Observer of a ZipConfig stream. On each emitted config it closes the LiveHelp dialog and opens
 * the ready-to-live screen for the LiveState given at construction.
 */
package com.zenlemex.chatapp.live

import androidx.fragment.app.FragmentActivity
import com.gj.basemodule.chat.ApiObserver
import com.zenlemex.chatapp.live.model.LiveState
import tv.zenlemex.core.resource.ZipConfig

class DownloadSenseObserver(private val activity: FragmentActivity, private val liveState: LiveState) : ApiObserver<ZipConfig>() {

    override fun onNext(config: ZipConfig) {
        LiveHelp.dismissDialog();
        // The config value itself is unused, and both flags are passed as false.
        LiveHelp.go2ReadyToLiveActivity(activity, liveState, false, false);

    }

}
