package com.lormedex.calridex.common.push

import com.gj.basemodule.common.PrivacyUtils

/**
 * Push helpers of the main screen.
 */
class PushHelper {
    companion object {
        /**
         * Whether to look at the notification permission at all: only once the push SDKs may run
         * (the user agreed to the privacy terms).
         */
        fun needCheckPermission(): Boolean {
            return PrivacyUtils.canInitSDK()
        }
    }
}
