package com.gj.rong.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ViewFlipper

/**
 * Shows its children one after another, scrolling up. block binds an item to a child view
 * (view, item); getNextList is asked for more items when the last child has been shown.
 */
class VerticalLoopView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewFlipper(context, attrs) {

    var block: Function2<Any, Any, Any>? = null

    var getNextList: Function0<Unit>? = null

    override fun showNext() {
        if (displayedChild == childCount - 1) {
            getNextList?.invoke()
        }
        super.showNext()
    }
}
