/*
 * Looks up the ivMute ImageView inside the given item view on each call, whether invoked as a
 * function or directly.
 */
package com.gj.rong.itembinder

import android.view.View
import android.widget.ImageView
import com.gj.rong.R

class MuteIconFinder(private val itemView: View) : () -> ImageView {
    override fun invoke(): ImageView = getMuteIcon()

    fun getMuteIcon(): ImageView {
        return itemView.findViewById(R.id.ivMute)
    }
}
