/*
 * Supplies text-entry rows to a MultiTypeAdapter list, where each row shows the entry's content
 * and a status label and reports long presses by position through IndexCallback.
 */
package com.zenlemex.chatapp.mine.setting.viewbinder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.zenlemex.chatapp.callback.IndexCallback
import com.zenlemex.chatapp.model.response.AutoPickupVoiceAndTextResponse
import com.llanyu.yll.R

import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_text_list.*

import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter

class TextListViewBinder(val context: Context, val listener: IndexCallback) : ItemViewBinder<AutoPickupVoiceAndTextResponse.AutoPickupVoiceAndTextData, TextListViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_text_list, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, data: AutoPickupVoiceAndTextResponse.AutoPickupVoiceAndTextData) {
        // The holder's adapter is lateinit, so it is assigned on every bind, before bind runs.
        holder.adapter = adapter
        holder.bind(data, listener)
    }


    /**
     * SPARSE_ARRAY caches the synthetic tvTitle and tvStatus lookups per holder.
     */
    @ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
    class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        lateinit var adapter: MultiTypeAdapter

        fun bind(data: AutoPickupVoiceAndTextResponse.AutoPickupVoiceAndTextData, listener: IndexCallback) {
            tvTitle.text = data.content
            // Status 0 shows the fixed label and 1 hides it, while any other status leaves the
            // label as a recycled holder last had it.
            when (data.status) {
                0 -> {
                    tvStatus.text = "审核中"
                    tvStatus.visibility = View.VISIBLE

                }
                1 -> {
                    tvStatus.visibility = View.GONE
                }
                else -> {

                }
            }
            // adapterPosition is read at press time, so the index matches the row's current
            // position, and returning true consumes the press.
            containerView.setOnLongClickListener {
                listener.onIndexSelected(this@ViewHolder.adapterPosition)
                true
            }
        }

    }
}
