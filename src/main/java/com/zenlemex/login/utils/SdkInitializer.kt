package com.zenlemex.login.utils

import cn.jiguang.verifysdk.api.JVerificationInterface
import tv.zenlemex.core.util.UiUtils

/**
 * Starts the SDKs of the login screen that may only run after the user agreed to the privacy
 * terms: JVerification (one-tap sign-in) once per process.
 */
object SdkInitializer {

    private var initialized = false

    fun initSdk() {
        if (initialized) return
        initialized = true
        JVerificationInterface.init(UiUtils.getContext())
    }
}
