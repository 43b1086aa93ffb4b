/*
 * Returns the R.id.tvText view from each tab item for the indicator's text transitions; a null tab
 * item view throws.
 */
package com.zenlemex.chatapp.friends.fragments

import android.view.View
import android.widget.TextView
import com.llanyu.yll.R
import com.shizhefei.view.indicator.transition.OnTransitionTextListener

class MakeFriendTabTextProvider : OnTransitionTextListener() {
    override fun getTextView(tabItemView: View?, position: Int): TextView {
        return tabItemView!!.findViewById<TextView>(R.id.tvText)
    }
}
