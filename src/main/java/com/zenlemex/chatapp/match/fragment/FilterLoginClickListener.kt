/*
 * Click handler that drops rapid repeat taps as reported by UiUtils, then hands
 * LoginHelper.judgeAutoLogin a block that opens the video-date filter dialog inside the given
 * fragment.
 */
package com.zenlemex.chatapp.match.fragment

import android.view.View
import com.zenlemex.chatapp.fragments.VideoDateFilterWrapperFragment
import com.zenlemex.login.LoginHelper
import tv.zenlemex.core.util.UiUtils

internal class FilterLoginClickListener(private val fragment: VideoDateWrapperFragment) : View.OnClickListener {

    override fun onClick(view: View?) {
        // ignore rapid repeated clicks
        if (UiUtils.isRapidCall()) return

        LoginHelper.judgeAutoLogin(fragment.activity) {
            // A new dialog instance is shown through the fragment's child manager, tagged with the
            // dialog class's simple name.
            VideoDateFilterWrapperFragment().show(fragment.childFragmentManager, VideoDateFilterWrapperFragment::class.java.simpleName)
        }
    }
}
