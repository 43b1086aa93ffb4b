/*
 * Handles a tap on the call button of a VideoAndImageDisplayFragment. It runs a series of
 * early-return guards, then asks AndPermission for microphone and camera runtime permissions. The
 * result goes to three callback classes, each holding this listener to reach the fragment.
 */
package com.zenlemex.chatapp.friends.otheruser.activity

import android.text.TextUtils
import android.view.View
import com.calridex.audiochat.onevone.common.ChatCallManger
import com.gj.basemodule.model.UserInfoConfig
import com.zenlemex.login.LoginHelper
import com.llanyu.yll.R
import com.yanzhenjie.permission.AndPermission
import tv.zenlemex.core.util.UiUtils as UIUtils

class CallClickListener(val fragment: VideoAndImageDisplayFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Each guard returns at once, so a later check, and the permission request, runs only when
        // every earlier check has passed.
        if (UIUtils.isRapidCall()) {
            return
        }

        val ac = fragment.activity
        if (LoginHelper.needLogin(ac)) {
            return
        }

        // Without video data there is no target uid, so the tap is ignored without any message.
        val bean = fragment.videoDate ?: return
        val myUid = UserInfoConfig.getInstance().id
        if (TextUtils.equals(myUid, bean.uid)) {
            UIUtils.showToastRes(R.string.can_not_call_self)
            return
        }
        // 通话中，提示
        if (ChatCallManger.getInstance().isConnected) {
            UIUtils.showToastRes(R.string.calling_please_again_later)
            return
        }

        // The rationale and denied callbacks both show the fragment's no-permission dialog, while
        // the granted callback dials bean's uid.
        AndPermission.with(fragment)
            .runtime()
            .permission("android.permission.RECORD_AUDIO", "android.permission.CAMERA")
            .rationale(PermissionRationaleListener(this))
            .onGranted(PermissionGrantedAction(bean, this))
            .onDenied(PermissionDeniedAction(this))
            .start()
    }
}
