/*
 * Gives the tab indicator's text transition the TextView with id tv_text inside each tab item
 * view, ignoring the position.
 */
package com.zenlemex.chatapp.match.fragment

import android.view.View
import android.widget.TextView
import com.llanyu.yll.R
import com.shizhefei.view.indicator.transition.OnTransitionTextListener

class TabTextFactory internal constructor() : OnTransitionTextListener() {

    /**
     * The cast throws if no tv_text view exists or it is not a TextView.
     */
    override fun getTextView(tabItemView: View, position: Int): TextView = tabItemView.findViewById<View>(R.id.tv_text) as TextView
}
