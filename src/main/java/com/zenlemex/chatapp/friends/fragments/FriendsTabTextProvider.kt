/*
 * Gives the tab indicator's transition listener the R.id.tv_text view inside each tab item view,
 * whatever the position.
 */
package com.zenlemex.chatapp.friends.fragments

import android.view.View
import android.widget.TextView
import com.llanyu.yll.R
import com.shizhefei.view.indicator.transition.OnTransitionTextListener

class FriendsTabTextProvider : OnTransitionTextListener() {
    override fun getTextView(tabItemView: View, position: Int): TextView {
        return tabItemView.findViewById<TextView>(R.id.tv_text)
    }
}
