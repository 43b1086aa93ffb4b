/*
 * Click handler that drops rapid repeat taps as reported by UiUtils, then hands
 * LoginHelper.judgeAutoLogin a block that starts GoddessAndRichRankActivity from the given
 * fragment.
 */
package com.zenlemex.chatapp.match.fragment

import android.content.Context
import android.view.View
import com.zenlemex.chatapp.activity.GoddessAndRichRankActivity
import com.zenlemex.login.LoginHelper
import tv.zenlemex.core.util.UiUtils

internal class RankLoginClickListener(private val fragment: VideoDateWrapperFragment) : View.OnClickListener {

    override fun onClick(view: View?) {
        // ignore rapid repeated clicks
        if (UiUtils.isRapidCall()) {
            return
        }

        LoginHelper.judgeAutoLogin(fragment.activity) {
            // The start call takes the fragment's mActivity cast to Context, while the login check
            // above receives fragment.activity.
            GoddessAndRichRankActivity.actionStart(fragment.mActivity as Context)
        }
    }
}
