package com.zenlemex.chatapp.match.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.image.ImageLoaderFacade
import com.zenlemex.chatapp.friends.model.AlbumBean
import com.llanyu.yll.R
import me.drakeet.multitype.ItemViewBinder

/**
 * One picture of another user's album grid: a square thumbnail; a tap hands the row's position
 * to the caller, which opens the album at that picture.
 */
class GalleryItemBinder(val context: Context, val block: (Int) -> Unit) :
    ItemViewBinder<AlbumBean, GalleryItemBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_other_gallery, parent, false), block)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: AlbumBean) {
        // A freshly picked entry has no url yet, only its local path.
        ImageLoaderFacade.getInstance().loadWithPlaceholderAndError(context, holder.image,
            item.url ?: item.path, R.drawable.bg_head_default, R.drawable.bg_head_default)
    }

    class ViewHolder(itemView: View, block: (Int) -> Unit) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById(R.id.ivGalleryPicture)

        init {
            itemView.setOnClickListener {
                // The position is read at tap time; a row that is being removed reports none.
                if (adapterPosition != RecyclerView.NO_POSITION) block.invoke(adapterPosition)
            }
        }
    }
}
