/*
 * Runs the chat room screen on a RoomViewModel created with the room's group type. The companion's
 * start asks the server whether the room may be entered, stores the returned SimpleRoomData, and
 * only then opens the screen with the room id and data as extras. initData fetches the IM
 * conversation "group_<roomId>", hands it to the view model and joins the room. Messages arrive
 * through EventBus and go to the view model. The view model's LiveData drives the message list,
 * the voice seats, the recharge prompt and closing the screen. onDestroy leaves the room again.
 */
package com.gj.rong.room

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.subscriber.ErrorHandlingObserver
import com.gj.rong.R
import com.gj.rong.dialog.RoomGetRedpackageDialog
import com.gj.rong.event.TimNewEvents
import com.gj.rong.gift.ChatRoomGiftPlayFragment
import com.gj.rong.gift.GiftCallback
import com.gj.rong.gift.RoomGiftBottomSheetFragment
import com.gj.rong.room.itembinder.RoomMessageHolderBase
import com.gj.rong.room.itembinder.RoomOtherMessageBinder
import com.gj.rong.room.message.RedPackageInfo
import com.gj.rong.room.message.SimpleUserInfo
import com.gj.rong.room.model.RoomMember
import com.gj.rong.room.model.SimpleRoomData
import com.gj.rong.model.WheatInfoBean
import com.gj.basemodule.model.OnJump2ChatRoomRank
import com.gj.basemodule.model.UserInfoConfig
import com.zenlemex.chatpay.common.ui.RechargeHelper
import com.lormedex.calridex.live.model.LiveGift
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import me.drakeet.multitype.MultiTypeAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.zenlemex.core.util.UiUtils

/**
 * The chat room screen: the room's messages, the input box with @ mentions, the online members,
 * the room's rank, the voice seats while the room's voice chat is on (the owner turns it on; a tap on
 * one's own seat leaves it), the entry and top-message banners, the gift
 * sheet (a gift to a chosen member or to all, the recharge when the coins are too few) and the gift
 * effects, all on the activity's RoomViewModel.
 * start checks that the room may be entered before the screen opens; a square room (isSquare) is
 * a public meeting group, any other room a family group.
 */
class RoomChatActivity : BaseMFragmentActivity(), RoomMessageHolderBase.OnMsgClickListener,
    RoomMessageHolderBase.OnMsgListener {

    companion object {
        const val EXTRA_ROOM_ID = "roomId"
        const val EXTRA_IS_SQUARE = "isSquare"
        const val EXTRA_ROOM_DATA = "roomData"
        /**
         * Request code that marks the member list result as an @ mention pick in onActivityResult.
         */
        private const val REQUEST_AT_USER = 1001

        /** Java callers reach the companion under this name as well. */
        @JvmField
        val launcher = this

        @JvmStatic
        @JvmOverloads
        fun start(activity: FragmentActivity, roomId: String?, isSquare: Boolean = false) {
            if (TextUtils.isEmpty(roomId)) return
            // The check is bound to the calling activity's ON_DESTROY, so it is disposed if that
            // activity dies first. Failures are left to ErrorHandlingObserver, and the screen then
            // never opens.
            RoomRepository.getInstance().checkCanEnterRoom(roomId!!)
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(activity, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : ErrorHandlingObserver<SimpleRoomData>() {
                    override fun onNext(data: SimpleRoomData) {
                        // The room data is stored before the screen starts, so messages sent from
                        // it already carry this room's details.
                        RoomMsgManager.instance.setRoomData(data)
                        activity.startActivity(Intent(activity, RoomChatActivity::class.java)
                            .putExtra(EXTRA_ROOM_ID, roomId)
                            .putExtra(EXTRA_IS_SQUARE, isSquare)
                            .putExtra(EXTRA_ROOM_DATA, data))
                    }
                })
        }
    }

    private var roomId: String? = null
    private lateinit var viewModel: RoomViewModel
    private val adapter = MultiTypeAdapter()
    private lateinit var messageBinder: RoomOtherMessageBinder
    private lateinit var rvMessage: RecyclerView
    private lateinit var etInput: EditText

    override fun getLayoutRes() = R.layout.activity_room_chat

    override fun initData(savedInstanceState: Bundle?) {
        roomId = intent.getStringExtra(EXTRA_ROOM_ID)
        val isSquare = intent.getBooleanExtra(EXTRA_IS_SQUARE, false)
        val roomData: SimpleRoomData? = intent.getParcelableExtra(EXTRA_ROOM_DATA)
        // Local copy so the null check below smart-casts it for the callbacks, which use it as
        // non-null.
        val roomId = roomId
        if (roomId.isNullOrEmpty()) {
            UiUtils.showToastRes(R.string.room_not_exist)
            finish()
            return
        }
        // Type 1 is a family group, 2 a public meeting group (RoomViewModel picks its controller).
        val type = if (isSquare) 2 else 1
        // The factory runs only when this activity has no RoomViewModel yet. After a configuration
        // change the existing model is reused, together with the type it was built with.
        viewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T = modelClass.cast(RoomViewModel(type))!!
        }).get(RoomViewModel::class.java)
        viewModel.roomData = roomData
        // The room open now is the one whose identity, VIP level and family marks the messages sent here carry.
        roomData?.let { RoomMsgManager.instance.setRoomData(it) }
        // The room type is also put on the RoomManager singleton, so code outside this screen
        // reads the type of the room open last.
        RoomManager.getInstance().roomType = type
        findViewById<TextView>(R.id.tvRoomTitle).text = roomData?.name ?: ""

        rvMessage = findViewById(R.id.rvRoomMessage)
        etInput = findViewById(R.id.etRoomInput)
        rvMessage.layoutManager = LinearLayoutManager(this)
        messageBinder = RoomOtherMessageBinder(this, this, type, this)
        // Every item type is registered to the one binder. setMessageList gives it the whole list,
        // which its holders can look at beside their own item.
        adapter.register(Any::class.java, messageBinder)
        rvMessage.adapter = adapter

        // commitAllowingStateLoss lets the banners and the gift effect layer be added even after
        // the state has been saved, at the cost of losing them on restore.
        supportFragmentManager.beginTransaction()
            .add(R.id.flRoomTopMsg, TopMsgFloatFragment.newInstance(true))
            .add(R.id.flRoomUserJoin, UserJoinFragment())
            .add(R.id.flRoomGiftPlay, ChatRoomGiftPlayFragment.newInstance())
            .commitAllowingStateLoss()

        // The binder gets the new list before the adapter redraws, then the view jumps to the
        // newest message. An empty list skips the scroll because there is no position -1.
        viewModel.messageListReceive.observe(this, Observer { list ->
            messageBinder.setMessageList(list)
            adapter.items = list
            adapter.notifyDataSetChanged()
            if (list.isNotEmpty()) rvMessage.scrollToPosition(list.size - 1)
        })
        // A change inside the current list redraws everything without moving the scroll position.
        viewModel.messageChangeReceive.observe(this, Observer { adapter.notifyDataSetChanged() })
        viewModel.onRoomClose.observe(this, Observer { if (it == true) finish() })
        // Too few coins for a gift: the recharge comes up.
        viewModel.showRecharge.observe(this, Observer { if (it == true) RechargeHelper().show(this) })
        // The voice seats show while the room's voice chat is on; the owner may turn it on while off.
        viewModel.voiceRoomSwitch.observe(this, Observer { on ->
            showVoiceSeats(on == true)
            // The start-voice button shows only when the room allows voice chat and voice is off.
            // For example, canVoiceChat true with the switch on hides it.
            findViewById<View>(R.id.tvRoomVoice).visibility = if (roomData?.canVoiceChat == true && on != true) View.VISIBLE else View.GONE
        })
        // Sets the button from the intent's voiceChating flag, for the time before voiceRoomSwitch
        // delivers a value.
        findViewById<View>(R.id.tvRoomVoice).visibility = if (roomData?.canVoiceChat == true && roomData.voiceChating != true) View.VISIBLE else View.GONE

        // The check avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        viewModel.getTimConversation("group_$roomId", object : V2TIMValueCallback<V2TIMConversation> {
            // The conversation data must be set before joinRoom and micPos, which work on the room
            // id it gives the view model.
            override fun onSuccess(conversation: V2TIMConversation) {
                viewModel.setConversationData(roomId, conversation)
                viewModel.joinRoom()
                // The seats that are on are asked for once the view model has the room's id.
                if (roomData?.voiceChating == true) viewModel.micPos()
            }

            // Without the conversation the room cannot work, so the screen closes.
            override fun onError(code: Int, desc: String?) {
                UiUtils.showToastRes(R.string.enter_room_fail)
                finish()
            }
        })
    }

    /**
     * Adds the seat fragment only when it is missing and removes it only when it is present, so
     * repeated true or false values do not stack or fail.
     */
    private fun showVoiceSeats(show: Boolean) {
        val seats = supportFragmentManager.findFragmentById(R.id.flRoomVoice)
        if (show && seats == null) {
            // A tap on one's own seat leaves it.
            val added = RoomVoiceFragment()
            added.onRoomVoiceClickListener = object : RoomVoiceFragment.OnRoomVoiceClickListener {
                override fun onRoomVoiceAvatarClick(wheatInfoBean: WheatInfoBean) {
                    // Only a tap on one's own avatar does anything; taps on other seats are
                    // ignored.
                    if (wheatInfoBean.uid == UserInfoConfig.getInstance().id) viewModel.leaveMicSeat()
                }
            }
            supportFragmentManager.beginTransaction().add(R.id.flRoomVoice, added).commitAllowingStateLoss()
        } else if (!show && seats != null) {
            supportFragmentManager.beginTransaction().remove(seats).commitAllowingStateLoss()
        }
        findViewById<View>(R.id.flRoomVoice).visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun setEventsListeners() {
        findViewById<ImageView>(R.id.ivRoomBack).setOnClickListener { onBackPressed() }
        findViewById<View>(R.id.ivRoomOnline).setOnClickListener { openMembers(RoomOnlineActivity.TYPE_ONLINE_MEMBER) }
        findViewById<View>(R.id.tvRoomAt).setOnClickListener { openMembers(RoomOnlineActivity.TYPE_SELECT_AT_MEMBER) }
        findViewById<View>(R.id.ivRoomGift).setOnClickListener { openGiftSheet() }
        findViewById<View>(R.id.tvRoomVoice).setOnClickListener { viewModel.startVoiceRoom() }
        // The rank page is opened through EventBus with this room's id, so whoever subscribes does
        // the navigation.
        findViewById<View>(R.id.tvRoomRank).setOnClickListener { EventBus.getDefault().post(OnJump2ChatRoomRank(roomId)) }
        findViewById<View>(R.id.tvRoomSend).setOnClickListener {
            // The Editable is passed with its spans, so @ mention members attached in
            // onActivityResult reach sendTextMessage. The box is cleared right after the call.
            viewModel.sendTextMessage(etInput.text, false)
            etInput.setText("")
        }
    }

    /** The sheet is added on the first tap and slides up on every tap. */
    private fun openGiftSheet() {
        // The sheet stays in the container after its first tap, so later taps find and reuse it.
        var sheet = supportFragmentManager.findFragmentById(R.id.flRoomGiftPanel) as RoomGiftBottomSheetFragment?
        if (sheet == null) {
            val added = RoomGiftBottomSheetFragment()
            added.setListener(object : GiftCallback() {
                override fun onGiftSelected(gift: LiveGift, num: String) {
                    // A gift needs a chosen receiver; with none only a toast shows.
                    val receiver = added.getReceiver()
                    if (receiver == null) UiUtils.showToastRes(R.string.gift_receiver_none) else viewModel.sendGift(gift, num, receiver)
                }

                // The sheet's onShow callback opens the recharge screen.
                override fun onShow() {
                    RechargeHelper().show(this@RoomChatActivity)
                }
            })
            // commitNow attaches the fragment at once, so showPanel below runs on a fragment that
            // is already added.
            supportFragmentManager.beginTransaction().add(R.id.flRoomGiftPanel, added).commitNowAllowingStateLoss()
            sheet = added
        }
        sheet.showPanel()
    }

    /**
     * Picking a member for an @ mention needs the result back, while the plain online list does
     * not.
     */
    private fun openMembers(type: Int) {
        val intent = Intent(this, RoomOnlineActivity::class.java)
            .putExtra("type", type)
            .putExtra("roomId", roomId)
        if (type == RoomOnlineActivity.TYPE_SELECT_AT_MEMBER) {
            startActivityForResult(intent, REQUEST_AT_USER)
        } else {
            startActivity(intent)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The member is read before the request code is checked; a null intent just gives null.
        val member: RoomMember? = data?.getParcelableExtra(RoomOnlineActivity.RESULT_DATA)
        if (requestCode == REQUEST_AT_USER && resultCode == Activity.RESULT_OK && member != null) {
            // The "@nickname" text carries the member as a span, which sendTextMessage reads back.
            val at = SpannableString("@" + member.nickname)
            at.setSpan(member, 0, at.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // selectionStart is -1 when the box has no cursor, so it falls back to 0. For example,
            // text "hi" with the cursor at 2 and nickname "Ann" gives "hi@Ann " after the space is
            // added at 2 + 4 = 6.
            val start = etInput.selectionStart.coerceAtLeast(0)
            etInput.text.insert(start, at).insert(start + at.length, " ")
            // The view model is told about the member as well as the span placed in the text.
            viewModel.addAtUser(member)
        }
    }

    /**
     * Delivered on the main thread, so the view model can update its LiveData directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: TimNewEvents) {
        viewModel.handleNewMessage(event.message)
    }

    override fun onAvatarClick(user: SimpleUserInfo) {
        ARouter.getInstance().build("/chat/OtherInfoActivity").withString("USER_ID", user.uid).navigation()
    }

    override fun onLongClick(anchor: View?, items: List<String?>?, isSelf: Boolean, text: String?) {}

    override fun onRedPackageClick(message: Any?, redPackage: RedPackageInfo, currentUser: SimpleUserInfo?) {
        // Closing the dialog makes the view model drop any pending open request. A callback with
        // onlyClose false asks the view model to open this message's red package.
        RoomGetRedpackageDialog(this, redPackage, currentUser,
            DialogInterface.OnDismissListener { viewModel.disOpenDisposable() }) { onlyClose ->
            if (!onlyClose) viewModel.getOpenRedPackageData(this@RoomChatActivity, this, message, true)
        }
    }

    override fun onGameGifState(v2TIMMessage: V2TIMMessage, gifState: Int) {
        // The gif state is kept on the message object itself, so a rebound row can read it back.
        v2TIMMessage.localCustomInt = gifState
    }

    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        // The view model may never have been set, as when initData finishes early on an empty room
        // id, so exitRoom runs only if it exists.
        if (::viewModel.isInitialized) viewModel.exitRoom()
        super.onDestroy()
    }
}
