/*
 * Click handler that only shows a toast saying the microphone or camera is unavailable; as an
 * object, one instance serves every view.
 */
package com.zenlemex.chatapp.friends.otheruser.activity

import android.view.View
import com.llanyu.yll.R
import tv.zenlemex.core.util.UiUtils as UIUtils

object NoMicCameraClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        UIUtils.showToastRes(R.string.call_no_mic_camera_toast)
    }
}
