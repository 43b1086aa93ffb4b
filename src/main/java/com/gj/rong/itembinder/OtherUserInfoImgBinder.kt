/*
 * Builds each photo item in code, without a layout file: a 64dp square ImageView with a 4dp right
 * margin. On bind it loads the item's URL into that view with 5dp rounded corners. Every photo's
 * tap calls the same clickEvent and passes it no item, so all photos act alike.
 */
package com.gj.rong.itembinder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.image.ImageLoaderFacade
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.util.UiUtils

/**
 * One photo (its URL) of the user card in the chat; a tap on it does what a tap on the card does.
 */
class OtherUserInfoImgBinder(private val clickEvent: () -> Unit) :
    ItemViewBinder<String, OtherUserInfoImgBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val size = UiUtils.dpToPx(64)
        val image = ImageView(parent.context)
        // RecyclerView.LayoutParams are used because the ImageView itself is the list item.
        image.layoutParams = RecyclerView.LayoutParams(size, size).apply {
            rightMargin = UiUtils.dpToPx(4)
        }
        image.scaleType = ImageView.ScaleType.CENTER_CROP
        return ViewHolder(image)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: String) {
        // The cast holds because onCreateViewHolder always makes the item view an ImageView.
        val image = holder.itemView as ImageView
        ImageLoaderFacade.getInstance().loadRounded(image.context, image, item, UiUtils.dpToPx(5))
        image.setOnClickListener { clickEvent() }
    }

    class ViewHolder(itemView: ImageView) : RecyclerView.ViewHolder(itemView)
}
