/*
 * Shows each String it observes as a toast through UiUtils.
 */
package com.calridex.audiochat.onevone.fragment

import androidx.lifecycle.Observer
import tv.zenlemex.core.util.UiUtils

object ToastObserver : Observer<String> {
    override fun onChanged(s: String) {
        showMessage(s)
    }

    fun showMessage(s: String) {
        UiUtils.showToast(s)
    }
}
