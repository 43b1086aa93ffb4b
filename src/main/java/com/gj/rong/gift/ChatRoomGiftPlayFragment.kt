/*
 * Room variant of the gift play fragment: it subscribes to gift messages from the activity-scoped
 * RoomViewModel, converts each one into a GiftPlayData and passes it to sendGift. initData uses
 * the viewModel assigned in initMembers, so initMembers must run first. The subscription is
 * disposed on ON_DESTROY.
 */
package com.gj.rong.gift

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import com.gj.rong.R
import com.gj.rong.room.RoomViewModel
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import tv.zenlemex.core.util.UiUtils

class ChatRoomGiftPlayFragment : ChatGiftPlayFragment() {

    companion object {

        @JvmStatic
        fun newInstance(): ChatRoomGiftPlayFragment {
            return ChatRoomGiftPlayFragment()
        }
    }

    private lateinit var viewModel: RoomViewModel

    override fun initMembers() {
        super.initMembers()
        viewModel = ViewModelProvider(requireActivity()).get(RoomViewModel::class.java)
    }

    override fun initData(bundle: Bundle?) {
        viewModel.onNewGiftMessage
            .map {
                // androidVapEffect is used only when androidEffect is null or empty. With no
                // receiver, the target name is the localized send-to-all string and the target uid
                // is empty. The last field adds 1 plus the gift index to the current time, so
                // index 2 at time 1000 gives 1003, and gifts mapped in the same millisecond differ
                // by their index.
                GiftPlayData(
                    it.gift.giftNum,
                    if ((it.gift.androidEffect ?: "").isEmpty()) it.gift.androidVapEffect ?: "" else it.gift.androidEffect,
                    it.gift.comboNum,
                    it.gift.id,
                    it.gift.name ?: "",
                    it.gift.price,
                    it.gift.imgPreview ?: "",
                    it.user.uid,
                    it.user.nickname ?: "",
                    it.user.headPic ?: "",
                    if (it.toUser == null) UiUtils.getString(R.string.send_to_all) else it.toUser?.nickname ?: "",
                    if (it.toUser == null) "" else it.toUser?.uid ?: "",
                    it.gift.showType,
                    System.currentTimeMillis() + 1 + it.gift.index
                )
            }
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe { gift ->
                sendGift(gift)
            }
    }
}
