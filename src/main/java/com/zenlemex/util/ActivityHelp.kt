/*
 * Sends the user to real-person verification, choosing either an H5 page or the native
 * RealVerifyActivity through ARouter, based on the verification plan and the user's isTPAuth
 * state.
 */
package com.zenlemex.util

import com.alibaba.android.arouter.launcher.ARouter
import com.gj.basemodule.common.WebConstants
import com.gj.basemodule.danmu.UrlNavigator
import com.gj.basemodule.model.UserInfoConfig
import com.zenlemex.login.model.MFConfig

object ActivityHelp {
    fun toVerifyActivity() {
        //方案2且 isTPAuth 不为1、2时打开H5真人认证页，否则进入原生认证页
        if (MFConfig.getInstance().rpCheckPlan == 2
            && UserInfoConfig.getInstance().isTPAuth != 2
            && UserInfoConfig.getInstance().isTPAuth != 1) {
            // The H5 URL is the full web domain joined with the authentication path.
            UrlNavigator.actionStart(null, WebConstants.getFullWebMDomain(WebConstants.REAL_PERSON_AUTHENTICATION))
        } else {
            ARouter.getInstance().build("/chat/RealVerifyActivity").navigation()
        }
    }
}
