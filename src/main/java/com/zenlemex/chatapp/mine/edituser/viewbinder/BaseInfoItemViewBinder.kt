package com.zenlemex.chatapp.mine.edituser.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenlemex.chatapp.model.BaseInfoModel
import com.llanyu.yll.R
import me.drakeet.multitype.ItemViewBinder

/**
 * One base info row (height, job, city ...): its title and the chosen option, or "not set". A tap
 * hands the row to onClick, which picks the option.
 */
class BaseInfoItemViewBinder(private val onClick: (BaseInfoModel.BaseInfo) -> Unit) :
        ItemViewBinder<BaseInfoModel.BaseInfo, BaseInfoItemViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
            ViewHolder(inflater.inflate(R.layout.item_base_info, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: BaseInfoModel.BaseInfo) {
        holder.itemView.findViewById<TextView>(R.id.tvBaseInfoTitle).text = item.title
        val value = holder.itemView.findViewById<TextView>(R.id.tvBaseInfoValue)
        val option = item.selectOptions?.option
        if (option.isNullOrEmpty()) {
            value.setText(R.string.me_un_setting)
        } else {
            value.text = option
        }
        holder.itemView.setOnClickListener { onClick(item) }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
