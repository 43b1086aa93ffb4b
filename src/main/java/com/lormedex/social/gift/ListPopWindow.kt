package com.lormedex.social.gift

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter

/**
 * A popup that shows a list; subclasses give its size, background and the binders of its rows.
 */
abstract class ListPopWindow(context: FragmentActivity) : PopupWindow(context) {

    protected val recyclerView: RecyclerView = RecyclerView(context)
    protected val adapter = MultiTypeAdapter()

    init {
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        contentView = recyclerView
        isFocusable = true
        isOutsideTouchable = true
    }

    private var prepared = false

    /**
     * Width and height of the window, in pixels.
     */
    abstract fun getWindowSizeInDp(): IntArray

    open fun getPopWindowBackground(): Drawable? = ColorDrawable(0)

    abstract fun registerItemViewBinders(recyclerView: RecyclerView, adapter: MultiTypeAdapter)

    private fun prepare() {
        if (prepared) return
        prepared = true
        registerItemViewBinders(recyclerView, adapter)
        val size = getWindowSizeInDp()
        width = size.getOrElse(0) { ViewGroup.LayoutParams.WRAP_CONTENT }
        height = size.getOrElse(1) { ViewGroup.LayoutParams.WRAP_CONTENT }
        setBackgroundDrawable(getPopWindowBackground())
    }

    /**
     * Shows [items] in place of the rows shown so far.
     */
    fun replaceItems(items: List<Any>?) {
        prepare()
        adapter.items = Items(items ?: emptyList<Any>())
        adapter.notifyDataSetChanged()
    }

    /**
     * Shows the window at the left edge of [anchor], above it when [above] is true, else below it.
     */
    fun showWithAlignment(anchor: View, above: Boolean) {
        prepare()
        if (isShowing) return
        if (above) {
            showAsDropDown(anchor, 0, -(anchor.height + height))
        } else {
            showAsDropDown(anchor, 0, 0)
        }
    }
}
