/*
 * Binds one settings row, showing its title and tips and an optional action button whose
 * visibility, label, colour and enabled state all come from the row's data.
 */
package com.zenlemex.chatapp.mine.setting.viewbinder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.llanyu.yll.R

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_msg_receive_settings.*

import tv.zenlemex.core.util.UiUtils

class MsgReceiveSettingsViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {
    fun onBind(data: MsgReceiveSettingsData) {
        tvTitle.text=data.title
        tvTips.text=data.tips
        // A click that UiUtils.isRapidCall flags as too quick is dropped; otherwise the row's own
        // block receives the data.
        tvSet.setOnClickListener {
            if (UiUtils.isRapidCall()){
                return@setOnClickListener
            }else{
                data.block?.invoke(data)
            }

        }
        // When switch is true the button is disabled, so an already-opened setting cannot be
        // triggered again.
        tvSet.isEnabled=!data.switch
        // A null block hides the button.
        if (data.block==null){
            tvSet.visibility=View.GONE
        }else{
            tvSet.visibility=View.VISIBLE
            tvSet.text = if (data.switch) UiUtils.getString(R.string.has_opend) else data.switchTips
            tvSet.setTextColor(if (data.switch) UiUtils.getColorById(R.color.a_bg_color_333333) else UiUtils.getColorById(R.color.a_text_color_ffffff) )

        }


    }

}
