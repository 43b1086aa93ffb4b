/*
 * AndPermission rationale callback for the microphone and camera request. It shows the same dialog
 * as PermissionDeniedAction. It never calls the executor, so this class neither resumes nor
 * cancels the request.
 */
package com.zenlemex.chatapp.friends.otheruser.activity

import android.content.Context
import com.llanyu.yll.R
import com.yanzhenjie.permission.Rationale
import com.yanzhenjie.permission.RequestExecutor
import tv.zenlemex.core.util.UiUtils as UIUtils

class PermissionRationaleListener(private val clickListener: CallClickListener) : Rationale<MutableList<String>> {
    override fun showRationale(context: Context?, permissions: MutableList<String>?, executor: RequestExecutor?) {
        showMicCameraDeniedToast(context, permissions, executor)
    }

    /**
     * 提示缺少相机和麦克风权限
     */
    private fun showMicCameraDeniedToast(context: Context?, permissions: MutableList<String>?, executor: RequestExecutor?) {
        clickListener.fragment.showNoPermissionDialog(UIUtils.getString(R.string.call_no_mic_camera_permission))
    }

}
