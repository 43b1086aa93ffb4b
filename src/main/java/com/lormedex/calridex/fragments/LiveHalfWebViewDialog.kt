package com.lormedex.calridex.fragments

import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import tv.zenlemex.core.util.UiUtils

/**
 * A web page in a dialog over the lower half of the screen (gift wall, guard and panel pages). The
 * live room gives a style, the main screen an extra that comes back with the page's result.
 */
class LiveHalfWebViewDialog : LiveFullWebViewDialog() {

    companion object {
        @JvmStatic
        fun newInstance(url: String?, isCameraStream: Boolean, style: Int): LiveHalfWebViewDialog {
            return LiveHalfWebViewDialog().withArguments(url, style, isCameraStream, true, null)
        }

        @JvmStatic
        fun newInstance(url: String?, isCameraStream: Boolean, extra: String?): LiveHalfWebViewDialog {
            return LiveHalfWebViewDialog().withArguments(url, STYLE_TRANSPARENT, isCameraStream, true, extra)
        }
    }

    override fun layoutWindow(window: Window) {
        window.setGravity(Gravity.BOTTOM)
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.getScreenHeight(requireContext()) / 2)
    }
}
