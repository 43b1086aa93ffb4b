/*
 * AndPermission callback for refused microphone or camera permission. It shows the fragment's
 * no-permission dialog with one fixed message and ignores which permissions were listed.
 */
package com.zenlemex.chatapp.friends.otheruser.activity

import com.llanyu.yll.R
import com.yanzhenjie.permission.Action
import tv.zenlemex.core.util.UiUtils as UIUtils

class PermissionDeniedAction(private val clickListener: CallClickListener) : Action<MutableList<String>> {

    override fun onAction(data: MutableList<String>?) {
        onPermissionDenied(data)
    }

    /**
     * 录音或相机权限被拒绝的时候，弹提示框
     */
    private fun onPermissionDenied(data: MutableList<String>?) {
        clickListener.fragment.showNoPermissionDialog(UIUtils.getString(R.string.call_no_mic_camera_permission))
    }
}
