/*
 * Looks up the ivSonic SVGA animation view inside the given item view on each call, whether
 * invoked as a function or directly.
 */
package com.gj.rong.itembinder

import android.view.View
import com.gj.rong.R
import com.opensource.svgaplayer.SVGAImageView

class SonicViewFinder(private val itemView: View) : () -> SVGAImageView {
    override fun invoke(): SVGAImageView = getSonicView()

    fun getSonicView(): SVGAImageView {
        return itemView.findViewById(R.id.ivSonic)
    }
}
