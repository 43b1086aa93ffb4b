package com.zenlemex.login.common

import android.content.Context
import com.gj.basemodule.common.PrivacyUtils
import com.zenlemex.login.utils.SdkInitializer

/**
 * Starts, off the main thread at app start, the sign-in SDKs that wait for the user's privacy
 * consent; without consent the login screen starts them once it is given.
 */
object ThirdPartyInitUtil {

    fun init(context: Context) {
        if (PrivacyUtils.canInitSDK()) {
            SdkInitializer.initSdk()
        }
    }
}
