package com.zenlemex.chatapp.match.activity

import android.view.View
import com.llanyu.yll.R
import tv.zenlemex.core.util.UiUtils

/**
 * Stateless singleton showing the missing microphone or camera toast on every click.
 */
object NoMicCameraClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            UiUtils.showToastRes(R.string.call_no_mic_camera_toast)
        }
    }
