/*
 * Opens the selected-video screen through its ARouter path on click, passing the stored path, type
 * 1 and showDelete set to false.
 */
package com.zenlemex.chatapp.match.activity

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter

class SelectedVideoClickListener(private val path: String) : View.OnClickListener {
    override fun onClick(view: View?) {
        ARouter.getInstance()
                .build("/chat/SelectedVideoActivity")
                .withString("path", path)
                .withInt("type", 1)
                .withBoolean("showDelete", false)
                .navigation();
    }
}
