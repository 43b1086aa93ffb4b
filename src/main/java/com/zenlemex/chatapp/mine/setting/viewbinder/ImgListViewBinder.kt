/*
 * Binds one auto-pickup image row. Glide loads the picture from the item's content, and a label
 * shows while the picture is under review. Taps and long presses report the row's adapter position
 * to the two callbacks the screen passes in.
 */
package com.zenlemex.chatapp.mine.setting.viewbinder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zenlemex.chatapp.model.response.AutoPickupVoiceAndTextResponse
import com.llanyu.yll.R
import me.drakeet.multitype.ItemViewBinder

/**
 * One picture of the auto pickup images: the picture with its review label. A long press hands
 * the row's position to onLongPress, a tap to onClick.
 */
class ImgListViewBinder(
        private val context: Context,
        private val onLongPress: (Int) -> Unit,
        private val onClick: (Int) -> Unit
) : ItemViewBinder<AutoPickupVoiceAndTextResponse.AutoPickupVoiceAndTextData, ImgListViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
            ViewHolder(inflater.inflate(R.layout.item_img_pickup, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: AutoPickupVoiceAndTextResponse.AutoPickupVoiceAndTextData) {
        // The default head picture shows while the image loads.
        Glide.with(context).load(item.content).placeholder(R.drawable.bg_head_default)
                .into(holder.itemView.findViewById<ImageView>(R.id.ivPickupImage))
        // status 0: still under review
        holder.itemView.findViewById<TextView>(R.id.tvPickupImageStatus).visibility =
                if (item.status == 0) View.VISIBLE else View.GONE
        // The position is read when the row is tapped, not when it is bound, so it stays right
        // after rows move. It is -1 for a row that is being removed.
        holder.itemView.setOnClickListener { onClick(holder.adapterPosition) }
        holder.itemView.setOnLongClickListener {
            onLongPress(holder.adapterPosition)
            // Returning true consumes the long press, so the tap callback does not also fire.
            true
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
