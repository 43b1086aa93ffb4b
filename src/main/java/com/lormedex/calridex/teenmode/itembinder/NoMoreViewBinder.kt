package com.lormedex.calridex.teenmode.itembinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.llanyu.yll.R
import me.drakeet.multitype.ItemViewBinder

/**
 * The "no more" row that ends the teen mode list; the Int item only marks its place.
 */
class NoMoreViewBinder : ItemViewBinder<Int, NoMoreViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_teen_mode_no_more, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: Int) {
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
