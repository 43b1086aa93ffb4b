/*
 * Shared click listener that routes to the chat URL activity and passes the full
 * access-notification web address as its extra_url extra.
 */
package com.zenlemex.chatapp.match.fragment

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.gj.basemodule.common.WebConstants

object AccessNotifyClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        ARouter.getInstance()
            .build("/chat/UrlActivity")
            .withString("extra_url", WebConstants.getFullWebMDomain(WebConstants.WEB_ACCESS_NOTIFICATION))
            .navigation()
    }
}
