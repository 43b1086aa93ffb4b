/*
 * Binds AlbumBean items into a photo grid cell for a MultiType adapter. A bean with a path shows
 * its image, plus a delete button unless type is "report". A bean without a path becomes an add
 * tile. Clicks go to the listener supplied at construction, with the item's position for photo and
 * delete.
 */
package com.zenlemex.chatapp.dynamic.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.image.ImageLoaderFacade
import com.zenlemex.chatapp.friends.model.AlbumBean
import com.llanyu.yll.R
import kotlinx.android.extensions.LayoutContainer
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.util.UiUtils

open class DynamicPhotoBinder(type: String, listener: OnItemClickListener) : ItemViewBinder<AlbumBean, DynamicPhotoBinder.ViewHolder>() {
    /**
     * Mode string; the binder only checks for "report", which hides the delete button.
     */
    var type: String
    private var mOnItemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root: View = inflater.inflate(R.layout.item_dynamic_photo, parent, false)
        return ViewHolder(root)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, albumBean: AlbumBean) {
        // A null path marks the slot for adding a new photo.
        if (albumBean.path != null) {
            (viewHolder.containerView.findViewById<View>(R.id.ivPhoto) as ImageView).visibility = View.VISIBLE
            (viewHolder.containerView.findViewById<View>(R.id.ivPhotoAdd) as ImageView).visibility = View.GONE
            if ("report" == type) {
                (viewHolder.containerView.findViewById<View>(R.id.btnPhotoDelete) as Button).visibility = View.GONE
            } else {
                (viewHolder.containerView.findViewById<View>(R.id.btnPhotoDelete) as Button).visibility = View.VISIBLE
            }
            // Loads the path into ivPhoto through the shared image loader, using the context from
            // UiUtils rather than the view's own.
            ImageLoaderFacade.getInstance().loadTransformed(
                    UiUtils.getContext(),
                    viewHolder.itemView.findViewById<View>(R.id.ivPhoto) as ImageView,
                    albumBean.path,
                    10)
        } else {
            (viewHolder.containerView.findViewById<View>(R.id.ivPhoto) as ImageView).visibility = View.GONE
            (viewHolder.containerView.findViewById<View>(R.id.ivPhotoAdd) as ImageView).visibility = View.VISIBLE
            (viewHolder.containerView.findViewById<View>(R.id.btnPhotoDelete) as Button).visibility = View.GONE
            (viewHolder.containerView.findViewById<View>(R.id.ivPhotoAdd) as ImageView).setOnClickListener(View.OnClickListener {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener!!.onAddClick()
                }
            })
        }
        (viewHolder.containerView.findViewById<View>(R.id.btnPhotoDelete) as Button).setOnClickListener(View.OnClickListener {
            if (mOnItemClickListener != null) {
                mOnItemClickListener!!.onDeleteClick(getPosition(viewHolder))
            }
        })
        (viewHolder.containerView.findViewById<View>(R.id.ivPhoto) as ImageView).setOnClickListener(View.OnClickListener {
            if (mOnItemClickListener != null) {
                mOnItemClickListener!!.onPhotoClick(getPosition(viewHolder))
            }
        })
    }

    /**
     * The holder keeps containerView for the view lookups above.
     */
    class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer

    /**
     * Cell callbacks. Photo and delete pass the clicked item's position, while the add tile passes
     * none.
     */
    interface OnItemClickListener {
        fun onPhotoClick(position: Int)
        fun onDeleteClick(position: Int)
        fun onAddClick()
    }

    /**
     * Runs after the property initializers, so the listener assigned here replaces the null
     * default.
     */
    init {
        this.type = type
        this.mOnItemClickListener = listener
    }
}
