/*
 * A single shared click handler that ignores the clicked view and shows one fixed string-resource
 * toast.
 */
package com.gj.rong.room

import android.view.View
import com.gj.rong.R
import tv.zenlemex.core.util.UiUtils

object NoMicCameraClickListener  : View.OnClickListener {

    override fun onClick(view: View?) {
        UiUtils.showToastRes(R.string.call_no_mic_camera_toast)
    }
}
