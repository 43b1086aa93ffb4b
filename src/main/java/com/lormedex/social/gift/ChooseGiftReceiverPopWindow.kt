/*
 * Shows a fixed-size popup list from which the user picks a gift receiver. The adapter renders
 * RoomMember items as tappable receiver rows and String items as title rows. A tap on a member is
 * passed to the block from setOnReceiveClickBlock, and scrolling to the list's end is passed to
 * the listener from setOnBottomListener. Both are read only when an event fires, so they can be
 * set after the binders are registered; while unset, events are dropped.
 */
package com.lormedex.social.gift

import android.graphics.drawable.Drawable
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.social.itembinder.GiftReceiverItemBinder
import com.lormedex.social.itembinder.GiftReceiverTitleViewBinder
import com.gj.rong.R
import com.gj.rong.room.model.RoomMember
import com.gj.rong.utils.OnBottomListener
import com.gj.rong.utils.addOnBottomListener
import com.gj.rong.utils.dp
import me.drakeet.multitype.MultiTypeAdapter
import tv.zenlemex.core.util.UiUtils

/**
 * 选择礼物接收者的弹窗
 */
class ChooseGiftReceiverPopWindow(private val context: FragmentActivity) : ListPopWindow(context) {

    /**
     * Width first, then height.
     */
    override fun getWindowSizeInDp(): IntArray {
        return intArrayOf(142.dp, 319.dp)
    }

    override fun getPopWindowBackground(): Drawable? {
        return UiUtils.getResources().getDrawable(R.drawable.choose_receiver_pop_2_bg)
    }

    /**
     * MultiTypeAdapter picks a binder by the item's class, so the data list may mix RoomMember and
     * String entries.
     */
    override fun registerItemViewBinders(recyclerView: RecyclerView, adapter: MultiTypeAdapter) {
        adapter.register(
            RoomMember::class.java, GiftReceiverItemBinder { member ->
                block?.invoke(member)
            }
        )
        adapter.register(String::class.java, GiftReceiverTitleViewBinder())
        // Forwards to the listener field at call time rather than capturing it, so a listener set
        // later still receives bottom events.
        recyclerView.addOnBottomListener(object : OnBottomListener {
            override fun onBottom() {
                listener?.onBottom()
            }
        })
        recyclerView.setBackgroundColor(UiUtils.getColorById(R.color.white))
    }

    /**
     * Stays null until setOnBottomListener is called; until then, reaching the bottom does
     * nothing.
     */
    private var listener: OnBottomListener? = null

    fun setOnBottomListener(listener: OnBottomListener) {
        this.listener = listener
    }

    /**
     * Stays null until setOnReceiveClickBlock is called; until then, member taps do nothing.
     */
    private var block: ((RoomMember) -> Unit)? = null

    fun setOnReceiveClickBlock(block: (RoomMember) -> Unit) {
        this.block = block
    }
}
