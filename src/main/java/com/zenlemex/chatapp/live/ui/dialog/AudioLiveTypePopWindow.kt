/*
 * A popup that shows a single line of hint text below an anchor view and switches that text
 * between two string resources. The constructor inflates the layout, fixes the height at 26dp and
 * sets a transparent background; updateContent sets the text and show places the popup.
 */
package com.zenlemex.chatapp.live.ui.dialog

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.gj.rong.utils.dp2px
import com.llanyu.yll.R
import tv.zenlemex.core.util.UiUtils

/**
 * 语音直播类型弹窗
 */
class AudioLiveTypePopWindow(context: Context) : PopupWindow(context) {

    private val tvHint: TextView

    init {
        val rootView = LayoutInflater.from(context).inflate(R.layout.pop_audio_live_type, null)
        contentView = rootView
        tvHint = rootView.findViewById(R.id.tvHint)
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = 26.dp2px()
        // A fully transparent drawable, so only the inflated layout's own background is visible.
        setBackgroundDrawable(ColorDrawable(0))
    }

    /**
     * With no argument, isFun is false and the audio_live_game string is shown.
     */
    fun updateContent(isFun: Boolean = false) {
        tvHint.text = UiUtils.getString(if (isFun)R.string.audio_live_fun else R.string.audio_live_game)
    }

    fun show(anchor: View) {
        showAsDropDown(anchor, 0,0)
    }

}
