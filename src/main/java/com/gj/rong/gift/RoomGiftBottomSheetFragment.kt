/*
 * Adds room-specific behavior to the gift bottom sheet. It takes RoomViewModel from the activity
 * scope, then observes that model's gift list and balance to fill the panel, and its recharge and
 * hide-tips signals to close it. Tapping the receiver label opens a popup of room members; picking
 * one stores it as the receiver and updates the label. viewModel is lateinit, so it must be set
 * before initData runs or before the label is tapped.
 */
package com.gj.rong.gift

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.lormedex.social.gift.ChooseGiftReceiverPopWindow
import com.gj.rong.R
import com.gj.rong.room.RoomViewModel
import com.gj.rong.room.model.RoomMember
import com.gj.rong.utils.OnBottomListener
import tv.zenlemex.core.util.UiUtils

class RoomGiftBottomSheetFragment : GiftBottomSheetFragment() {
    private lateinit var viewModel: RoomViewModel
    override fun initMembers() {
        super.initMembers()
        // Using the activity as owner means this fragment shares one RoomViewModel instance with
        // anything else scoped to the same activity.
        viewModel = ViewModelProvider(requireActivity()).get(RoomViewModel::class.java)
    }

    override fun initWidgets() {
        super.initWidgets()
        tvReceiver.visibility = View.VISIBLE
        tvReceiver.setOnClickListener { showReceiverDialog() }
    }

    private var chooseGiftReceiverPopWindow: ChooseGiftReceiverPopWindow? = null

    private fun showReceiverDialog() {
        // The popup and its observer are built only on the first tap, so later taps reuse them and
        // do not register duplicate observers.
        if (chooseGiftReceiverPopWindow == null) {
            chooseGiftReceiverPopWindow = ChooseGiftReceiverPopWindow(requireActivity()).apply {
                setOnBottomListener(object : OnBottomListener {
                    override fun onBottom() {
                        if (UiUtils.isRapidCall(500)) return
                        viewModel.loadMembers(false)
                    }
                })
                setOnReceiveClickBlock {
                    requireView().findViewById<TextView>(R.id.tvReceiver).text =
                        UiUtils.getString(R.string.gift_receiver, it.nickname)
                    receiver = it
                    dismiss()
                }
            }
            // The observer is bound to the fragment rather than its view, and it refreshes the
            // popup's items each time the member list changes.
            viewModel.giftReceiverItems.observe(this@RoomGiftBottomSheetFragment) {
                chooseGiftReceiverPopWindow?.replaceItems(it)
            }
        }
        chooseGiftReceiverPopWindow?.showWithAlignment(tvReceiver, true)
        viewModel.loadMembers(true)
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        viewModel.giftList.observe(this) {
            setRoomGifts(it)
            setGiftData()
        }
        viewModel.balance.observe(this) {
            showBalance(it)
        }
        viewModel.showRecharge.observe(this) {
            hidePanel()
        }
        viewModel.panelHideTips.observe(this) {
            hidePanel()
        }
    }

    private var receiver: RoomMember? = null

    fun getReceiver(): RoomMember? = receiver

    /**
     * A null member leaves both the label and the stored receiver unchanged.
     */
    fun setReceiver(member: RoomMember?) {
        member?.let {
            requireView().findViewById<TextView>(R.id.tvReceiver).text =
                UiUtils.getString(R.string.gift_receiver, it.nickname)
            receiver = it
        }
    }

    override fun onDestroyView() {
        // The popup is dismissed here so that it does not stay on screen after the fragment's view
        // is gone.
        chooseGiftReceiverPopWindow?.dismiss()
        super.onDestroyView()
    }

}
