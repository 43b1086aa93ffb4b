package com.zenlemex.chatapp.mine

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.zenlemex.chatapp.model.UserMenuBean
import com.llanyu.yll.R

/**
 * The menu grid of the me tab: an icon with its title per item. The item's menu type is its view
 * type, so subclasses can decorate items by type in bindView.
 */
open class UserMenuAdapter(private val context: Context?, private val items: List<UserMenuBean>) : BaseAdapter() {

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): UserMenuBean = items[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getItemViewType(position: Int): Int = items[position].type

    /**
     * Menu types are small numbers, but not consecutive; the views are not recycled by type.
     */
    override fun getViewTypeCount(): Int = 1

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(context ?: parent.context)
                .inflate(R.layout.item_user_menu, parent, false)
        bindView(view, position)
        return view
    }

    open fun bindView(view: View, position: Int) {
        val item = items[position]
        view.findViewById<ImageView>(R.id.ivMenuIcon).setImageResource(item.iconRes)
        view.findViewById<TextView>(R.id.tvMenuTitle).text = item.title
    }
}
