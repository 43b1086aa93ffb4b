/*
 * Permission action for one mic seat: once permissions are granted, it asks the fragment's view
 * model to enter that seat's position and passes a block that marks the mike icon selected and
 * sets its open image.
 */
package com.gj.rong.room

import android.widget.ImageView
import com.gj.rong.R
import com.gj.rong.model.WheatInfoBean
import com.yanzhenjie.permission.Action

class WheatBitPermissionCallback(private var fragment: RoomVoiceFragment, private var wheatInfo: WheatInfoBean): Action<MutableList<String>> {

    override fun onAction(data: MutableList<String>?) {
        onWheatPermissionGranted(data)
    }

    fun onWheatPermissionGranted(data: MutableList<String>?) {
        // Nothing is requested while the fragment has no activity.
        fragment.activity?.let {
            fragment.viewModel.enterMicSeat(it, wheatInfo.position) {
                // Nothing is updated if the fragment's view is gone when the block runs.
                fragment.view?.findViewById<ImageView>(R.id.ivMike)?.isSelected = true
                fragment.view?.findViewById<ImageView>(R.id.ivMike)?.setImageResource(R.drawable.btn_chatroom_mike_open)
            }
        }
    }
}
