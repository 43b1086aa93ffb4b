/*
 * Shows plain text tip rows in a MultiType list: the binder inflates the tips layout for each
 * holder, and each bind writes the item string into that row's text view.
 */
package com.zenlemex.chatapp.guesslike.itembinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.llanyu.yll.R
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_guess_like_tips.*
import me.drakeet.multitype.ItemViewBinder

class GuessLikeTipsItemBinder : ItemViewBinder<String, GuessLikeTipsItemBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
       return ViewHolder(inflater.inflate(R.layout.item_guess_like_tips,parent,false))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: String) {
        holder.bind(item)
    }


    class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView),LayoutContainer{
        fun bind(string: String) {
            // tvTips is found inside containerView through the LayoutContainer synthetic lookup.
            tvTips.text = string
        }
    }

}
