/*
 * Shows the typed search words in the item_family_search_hint row and calls the constructor's
 * onSearch when the row is tapped.
 */
package com.zenlemex.chatapp.widgets.item

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.llanyu.yll.R
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.util.UiUtils

/**
 * The search hint row under the family search field: shows the typed words; a tap searches.
 */
class FamilySearchHintViewBinder(private val onSearch: () -> Unit) :
    ItemViewBinder<String, FamilySearchHintViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_family_search_hint, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: String) {
        // The words are only formatted into the family_search_hint_item string for display.
        // onSearch gets no argument, so the caller has to search with the query it holds itself.
        holder.tvHint.text = UiUtils.getString(R.string.family_search_hint_item, item)
        holder.itemView.setOnClickListener { onSearch() }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvHint: TextView = itemView.findViewById(R.id.tvSearchHint)
    }
}
