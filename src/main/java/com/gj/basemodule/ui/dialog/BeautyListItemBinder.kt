/*
 * Draws each BeautyItemData as a TextView built in code, with no layout file, and on a tap passes
 * the row's position to the constructor's callback, so the caller maps it back to its own entry
 * and id.
 */
package com.gj.basemodule.ui.dialog

import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import me.drakeet.multitype.ItemViewBinder

/**
 * Shows a [BeautyItemData] as a centred row (red when highlighted); a tap reports the row's
 * position.
 */
class BeautyListItemBinder(private val onClick: (Int) -> Unit) :
    ItemViewBinder<BeautyItemData, BeautyListItemBinder.Holder>() {

    class Holder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        val textView = TextView(parent.context)
        /**
         * The row height is 50 dp converted to pixels for this screen, e.g. 100 px at density 2,
         * and toInt drops any fraction.
         */
        val height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, parent.resources.displayMetrics)
        textView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height.toInt())
        textView.gravity = Gravity.CENTER
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        return Holder(textView)
    }

    override fun onBindViewHolder(holder: Holder, item: BeautyItemData) {
        holder.textView.text = item.text
        holder.textView.setTextColor(if (item.highlight) Color.parseColor("#FFF95644") else Color.parseColor("#FF333333"))
        // The position is read inside the listener, so a tap reports where the holder sits at that
        // moment rather than where it was when bound.
        holder.textView.setOnClickListener { onClick(getPosition(holder)) }
    }
}
