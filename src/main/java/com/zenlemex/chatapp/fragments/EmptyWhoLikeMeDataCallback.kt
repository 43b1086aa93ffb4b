/*
 * Provides a shared callback that accepts WhoLikeMeData and does nothing with it.
 */
package com.zenlemex.chatapp.fragments

import com.zenlemex.chatapp.model.WhoLikeMeData

internal object EmptyWhoLikeMeDataCallback : (WhoLikeMeData) -> Unit {
    override fun invoke(it: WhoLikeMeData) {
        // The data is ignored
    }
}
