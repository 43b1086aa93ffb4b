/*
 * Observer that writes each Boolean it receives into the local config's dating status, storing 1
 * for true and 0 for false.
 */
package com.zenlemex.chatapp.match.fragment

import androidx.lifecycle.Observer
import com.gj.basemodule.lovestory.AppLocalConfig

object DatingStatusObserverJ : Observer<Boolean> {
    override fun onChanged(t: Boolean?) {
        // A null emission throws here through the not-null assertion.
        t!!.let {
            applySetting(it)
        }
    }

    fun applySetting(isOpen: Boolean) {
        AppLocalConfig.getInstance().datingStatus = if (isOpen) 1 else 0
    }
}
