/*
 * Looks up the tvCharm TextView inside the given item view on each call, whether invoked as a
 * function or directly.
 */
package com.gj.rong.itembinder

import android.view.View
import android.widget.TextView
import com.gj.rong.R

class CharmTextFinder(private val itemView: View) : () -> TextView {
    override fun invoke(): TextView = getCharmView()

    fun getCharmView(): TextView {
        return itemView.findViewById(R.id.tvCharm)
    }
}
