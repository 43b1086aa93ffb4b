/*
 * Connects settings rows to a multitype list: it inflates item_msg_receive_settings for each new
 * holder and leaves all binding to the holder's onBind.
 */
package com.zenlemex.chatapp.mine.setting.viewbinder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.llanyu.yll.R
import me.drakeet.multitype.ItemViewBinder

class MsgReceiveSettingsViewBinder : ItemViewBinder<MsgReceiveSettingsData, MsgReceiveSettingsViewHolder>() {
    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): MsgReceiveSettingsViewHolder {
        // Inflates with the parent's context instead of the passed inflater, and attachToRoot is
        // false so the list attaches the view itself.
        val root = LayoutInflater.from(parent.context).inflate(R.layout.item_msg_receive_settings, parent, false)
        return MsgReceiveSettingsViewHolder(root)
    }

    override fun onBindViewHolder(holder: MsgReceiveSettingsViewHolder, data: MsgReceiveSettingsData) = holder.onBind(data)
}
