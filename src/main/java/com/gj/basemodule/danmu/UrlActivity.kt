/*
 * Puts the URL page options into a Bundle and opens the "/chat/UrlActivity" route through ARouter.
 * It starts the page for a result when given an Activity context, and opens it plainly otherwise.
 */
package com.gj.basemodule.danmu

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter

class UrlActivity {
    companion object {
        /**
         * JvmOverloads lets Java callers pass only the leading arguments; omitted ones take
         * defaults such as payType 4 and requestCode -1.
         */
        @JvmStatic
        @JvmOverloads
        fun actionStart(
            context: Context?,
            url: String,
            isLive: Boolean = false,
            requestCode: Int = -1,
            shareData: ShareEntity? = null,
            isBindPhone: Boolean = false,
            isFansMedal: Boolean = false,
            payType: Int = 4,
            newTask: Boolean = false
        ) {
            val bundle = Bundle()
            bundle.putString("extra_url", url)
            bundle.putBoolean("extra_is_live", isLive)
            bundle.putBoolean("extra_is_bind_phone", isBindPhone)
            bundle.putBoolean("extra_is_fans_medal", isFansMedal)
            bundle.putParcelable("extra_share_data", shareData)
            bundle.putInt("extra_pay_type", payType)
            val postcard = ARouter.getInstance().build("/chat/UrlActivity").with(bundle)
            if (newTask) {
                postcard.withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // An activity context can receive a result for the request code
            if (context is Activity) {
                postcard.navigation(context, requestCode)
            } else {
                // A null or non-Activity context navigates with no request code, so no result
                // returns.
                postcard.navigation()
            }
        }
    }
}
