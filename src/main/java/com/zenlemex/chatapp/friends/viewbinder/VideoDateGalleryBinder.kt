/*
 * Shows selectable gallery entries as items in a MultiType RecyclerView list and reports taps back
 * to its owner. The binder inflates each item view and hands the click callback to a ViewHolder;
 * each bind then passes a GalleryBean to ViewHolder.bind. The holder keeps the last bound bean, so
 * its one click listener always reports the current position and bean. A click before the first
 * bind would read the lateinit item before it is set.
 */
package com.zenlemex.chatapp.friends.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.image.ImageLoaderFacade
import com.zenlemex.chatapp.friends.model.GalleryBean
import com.llanyu.yll.R
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_video_date_gallery.view.*
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.util.UiUtils

/**
 *@describle 约会视频选择
 */
class VideoDateGalleryBinder(val block: (Int, GalleryBean) -> Unit) :
    ItemViewBinder<GalleryBean, VideoDateGalleryBinder.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_video_date_gallery, parent, false)
        return ViewHolder(view, block)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: GalleryBean) {
        holder.bind(item)
    }

    @ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
    class ViewHolder(override val containerView: View, block: (Int, GalleryBean) -> Unit) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {
        lateinit var item:GalleryBean
        /**
         * The listener is registered once per holder, not on every bind; holders are reused, so it
         * reads position and item at click time.
         */
        init {
            containerView.setOnClickListener{
                block.invoke(adapterPosition,item)
            }
        }

        fun bind(item: GalleryBean) {
            this.item = item
            ImageLoaderFacade.getInstance().loadWithResourceIds(containerView.vPicture.context, containerView.vPicture, item.imgUrl, R.drawable.bg_head_default, R.drawable.bg_head_default)
            // A selected bean gets a stroke drawn around its picture.
            containerView.vPictureParent.showStroke = item.isSelected
            containerView.vPlay.visibility = if (item.isVideo) View.VISIBLE else View.GONE
            // The first item gets no left padding and every later one gets 6dp, so spacing appears
            // only between neighbours.
            if (adapterPosition == 0) {
                containerView.setPadding(0, 0, 0, 0)
            } else {
                containerView.setPadding(UiUtils.dpToPx(6), 0, 0, 0)
            }
        }
    }

}
