/*
 * Posts a new OnMatchTabSelectedEvent on the default EventBus each time it runs.
 */
package com.zenlemex.chatapp.friends.fragments

import com.zenlemex.chatapp.event.OnMatchTabSelectedEvent
import org.greenrobot.eventbus.EventBus

internal object MatchTabSelectedRunnable : Runnable {

    override fun run() {
        EventBus.getDefault().post(OnMatchTabSelectedEvent())
    }
}
