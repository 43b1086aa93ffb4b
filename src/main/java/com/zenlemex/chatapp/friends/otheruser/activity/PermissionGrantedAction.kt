/*
 * AndPermission callback for granted permissions. It starts a dial to the bean's uid from the
 * fragment's activity through ChatCallManger.
 */
package com.zenlemex.chatapp.friends.otheruser.activity

import android.os.Build
import com.calridex.audiochat.onevone.common.ChatCallManger
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.utils.PermissionUtils
import com.zenlemex.chatapp.friends.model.VideoDateBean
import com.yanzhenjie.permission.Action

class PermissionGrantedAction(private val bean: VideoDateBean, private val clickListener: CallClickListener) : Action<MutableList<String>> {

    override fun onAction(data: MutableList<String>?) {
        startVideoCall(data)
    }

    private fun startVideoCall(data: MutableList<String>?) {
        // 有权限才能进入拨号页面
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            ChatCallManger.getInstance().startDial(clickListener.fragment.activity as? BaseMFragmentActivity?, bean.uid, 2)
        } else {
            if (PermissionUtils.canRecordAudio() && PermissionUtils.canUseCamera()) {
                ChatCallManger.getInstance().startDial(clickListener.fragment.activity as? BaseMFragmentActivity?, bean.uid, 2)
            }
        }
    }
}
