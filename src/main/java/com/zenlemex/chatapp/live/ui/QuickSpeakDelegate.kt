/*
 * Configures a RecyclerView once with a wrapping row flexbox layout and a MultiTypeAdapter whose
 * String items are bound by QuickSpeakItemBinder, passing the string the binder reports on to the
 * caller's block. setItems then swaps the shared adapter's list.
 */
package com.zenlemex.chatapp.live.ui

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.zenlemex.chatapp.live.adapter.QuickSpeakItemBinder
import me.drakeet.multitype.MultiTypeAdapter

class QuickSpeakDelegate(private val context: Context) {
    private var isAttached = false
    private var recyclerView: RecyclerView? = null
    private val adapter: MultiTypeAdapter = MultiTypeAdapter()

    fun attach(recyclerView: RecyclerView, block: (String) -> Unit) {
        // Later calls are ignored, so the first RecyclerView and block stay in use.
        if (isAttached) {
            return
        }
        isAttached = true
        this.recyclerView = recyclerView
        val layoutManager = FlexboxLayoutManager(context)
        layoutManager.flexDirection = FlexDirection.ROW
        layoutManager.flexWrap = FlexWrap.WRAP
        layoutManager.alignItems = AlignItems.FLEX_START
        adapter.register(String::class.java, QuickSpeakItemBinder {
            block(it)
        })
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        recyclerView.itemAnimator = null
    }

    /**
     * Works on the adapter even before attach, since the adapter exists from construction.
     */
    fun setItems(items: List<String>) {
        adapter.items = items
        // The whole list is replaced and fully refreshed, not diffed.
        adapter.notifyDataSetChanged()
    }


}
