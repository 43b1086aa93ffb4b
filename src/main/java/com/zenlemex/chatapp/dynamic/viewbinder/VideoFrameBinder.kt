/*
 * Binds each VideoFrameModel to a plain ImageView made in code with no layout file, and the holder
 * keeps that same view as its image.
 */
package com.zenlemex.chatapp.dynamic.viewbinder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.zenlemex.chatapp.dynamic.model.VideoFrameModel
import me.drakeet.multitype.ItemViewBinder

/** A thumbnail of the video-cut strip, frameWidth pixels wide and as high as the strip. */
class VideoFrameBinder(private val frameWidth: Int) : ItemViewBinder<VideoFrameModel, VideoFrameBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val image = ImageView(parent.context)
        // CENTER_CROP fills the fixed-width cell and trims whichever side of the frame overflows,
        // so frames of any aspect ratio line up without gaps.
        image.scaleType = ImageView.ScaleType.CENTER_CROP
        // These are RecyclerView params because the view is the list's direct child; the
        // MATCH_PARENT height follows the strip's height.
        image.layoutParams = RecyclerView.LayoutParams(frameWidth, ViewGroup.LayoutParams.MATCH_PARENT)
        return ViewHolder(image)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: VideoFrameModel) {
        holder.image.setImageBitmap(item.bitmap)
    }

    class ViewHolder(val image: ImageView) : RecyclerView.ViewHolder(image)
}
