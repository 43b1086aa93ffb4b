/*
 * Shows the user's gifts in a multitype RecyclerView list, with no click handling. On each bind,
 * ViewHolder.bind looks up the icon, name and count views by id, loads the gift image into the
 * icon, and writes the name and a quantity label.
 */
package com.zenlemex.chatapp.widgets.item

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.image.ImageLoaderFacade
import com.zenlemex.chatapp.model.MyGiftModel
import com.llanyu.yll.R
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import me.drakeet.multitype.ItemViewBinder

class MyGiftItemBinder : ItemViewBinder<MyGiftModel, MyGiftItemBinder.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) = ViewHolder(inflater.inflate(R.layout.item_my_gift, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: MyGiftModel) {
        holder.bind(item)
    }

    @ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
    class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bind(data: MyGiftModel) {
            // The image is loaded through ImageLoaderFacade using the row's own context, with
            // data.img as the source.
            ImageLoaderFacade.getInstance().loadPlain(containerView.context,containerView.findViewById<ImageView>(R.id.ivIcon),data.img)
            containerView.findViewById<TextView>(R.id.tvName).text = data.name
            // The quantity gets an "x" prefix, so num 3 shows "x3".
            containerView.findViewById<TextView>(R.id.tvCount).text = "x${data.num}"
        }
    }
}
