/*
 * Runs the voice room screen: a host seat at the top, guest seats in a four-column grid, and
 * buttons for the speaker, the microphone, collapsing the seats and closing the room. Seat data
 * lives in a RoomViewModel shared through the activity. guestBreakIndex tells notifyChanged which
 * row to refresh: -1 refreshes everything, 0 the host, n guest n-1. initWidgets must run before
 * initData, because initWidgets creates the adapter and registers with EventBus, and initData
 * fills that adapter and joins the audio room through CallStatusChecker. EventBus events then
 * drive speaking animations, charm updates and background muting until onDestroy unregisters the
 * fragment and leaves the audio room.
 */
package com.gj.rong.room

import android.Manifest
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import cn.lormedex.calridex.ui.dialog.CommonDialogs
import cn.lormedex.calridex.ui.dialog.DialogCallback
import com.calridex.audiochat.onevone.event.RoomChatCloseEvent
import com.calridex.audiochat.onevone.event.RoomVoiceplayEvent
import com.calridex.audiochat.onevone.viewmodel.CallStatusChecker
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.config.LoveStoryConfig
import com.gj.basemodule.image.ImageLoaderFacade
import com.gj.basemodule.model.OnAppBackgroundEvent
import com.gj.basemodule.model.OnAppFrontEventAtOnce
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.ui.dialog.CommonDialog
import com.gj.basemodule.utils.MicUtils
import com.gj.rong.R
import com.gj.rong.conversations.ConversationUtils
import com.gj.rong.event.TimNewEvents
import com.gj.rong.event.WheatKickEvent
import com.gj.rong.itembinder.RoomVoiceGuestItemBinder
import com.gj.rong.model.WheatInfoBean
import com.gj.rong.rongTim.MessageContent
import com.gj.rong.room.message.RoomCustomerMessage
import com.gj.rong.room.message.SimpleUserInfo
import com.zenlemex.login.model.MFConfig
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.Rationale
import com.yanzhenjie.permission.RequestExecutor
import kotlinx.android.synthetic.main.fragment_room_voice.*
import me.drakeet.multitype.MultiTypeAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.util.UiUtils as UIUtils

class RoomVoiceFragment : BaseKotlinFragment() {
    /**
     * Obtained from the activity in initData and read by onResume and every click handler, so none
     * of them may run before initData.
     */
    internal lateinit var viewModel: RoomViewModel
    private lateinit var guestAdapter: MultiTypeAdapter

    /**
     * When null, tapping an occupied seat does nothing, because wheatBitOperation only forwards
     * occupied seats here.
     */
    var onRoomVoiceClickListener: OnRoomVoiceClickListener? = null

    var announcement = ""

    /**
     * True while the app is in the foreground; the background and foreground handlers toggle it so
     * each switch changes local audio only once.
     */
    var isAppFront = true

    /**
     * Built on first use with the host activity and reused for every speaking animation the host
     * seat plays.
     */
    val parser: SVGAParser by lazy {
        SVGAParser(mActivity)
    }

    override fun getLayoutRes() = R.layout.fragment_room_voice

    override fun initWidgets() {
        super.initWidgets()
        // EventBus throws if the same subscriber registers twice, and initWidgets may run again
        // for a recreated view.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        rvGuest.layoutManager = GridLayoutManager(context, 4)
        guestAdapter = MultiTypeAdapter().apply {
            // A tap on any guest seat goes through the same handler as the host avatar.
            register(WheatInfoBean::class.java, RoomVoiceGuestItemBinder {
                wheatBitOperation(it)
            })
        }
        rvGuest.adapter = guestAdapter


        // The close button is shown for every room type except 3 and 6.
        ivClose.visibility =
            if ((RoomManager.getInstance().roomType != 3) && (RoomManager.getInstance().roomType != 6)) View.VISIBLE else View.GONE

        // Selected means remote audio is audible; switchVoice flips this and mutes or unmutes
        // remote audio to match.
        ivVoice.isSelected = true
        // Initial mic state only; the myWheatInfo observer and initData overwrite it once seat
        // data is known.
        ivMike.isSelected = MicUtils.isMicOpen()
        ivMike.setImageResource(
            if (ivMike.isSelected) {
                R.drawable.btn_chatroom_mike_open
            } else {
                R.drawable.btn_chatroom_mike_close
            }
        )
    }

    /**
     * The positive button opens the app's system settings page through AndPermission; the negative
     * button only closes the dialog.
     */
    internal fun showNoPermissionDialog(msg: String) {
        CommonDialog.Builder(mActivity).setContent(msg).setGravity(Gravity.LEFT).setPositiveText(R.string.go_to_settings)
            .setPositiveListener { AndPermission.with(mActivity).runtime().setting().start(0) }
            .setNegativeListener { }.build().show()
    }

    override fun setEventsListeners() {
        super.setEventsListeners()
        llOperating.setOnClickListener {
            // Ignores taps that come too soon after the last one, so a double tap does not toggle
            // twice.
            if (UIUtils.isFastDoubleClick()) return@setOnClickListener

            operating(200)
        }

        ivVoice.setOnClickListener {
            if (UIUtils.isFastDoubleClick()) return@setOnClickListener
            switchVoice()
        }

        ivMike.setOnClickListener {
            if (UIUtils.isFastDoubleClick()) return@setOnClickListener
            changeMicStatus()
        }

        ivClose.setOnClickListener {
            if (UIUtils.isFastDoubleClick()) return@setOnClickListener
            CommonDialogs.showConfirmDialog(mActivity, UIUtils.getString(R.string.voice_mode_close), null, UIUtils.getString(R.string.cancel)
                , UIUtils.getString(R.string.confirm), true, true, object : DialogCallback {
                    override fun onPositive() {
                        // The view model closes the room only after the user confirms in the
                        // dialog.
                        viewModel.closeVoiceRoom()
                    }

                    override fun onNegative() {}
                }
            )
        }

        ivAnnouncement.setOnClickListener(ShowDialogClickListener(this))

        // The host seat uses the same path as guest seats, so an empty host seat starts the
        // microphone permission request.
        ivAvatar.setOnClickListener { wheatBitOperation(viewModel.hostInfo) }
    }

    // 切换头部和嘉宾座位的收起/展开状态
    internal fun operating(hideTime: Long) {
        // Selected means collapsed: the header and guest grid are hidden and the bar turns white.
        ivOperating.isSelected = !ivOperating.isSelected
        // Saves the room id while collapsed and 0 while expanded, so onResume can restore the
        // collapsed state for this room.
        LoveStoryConfig.setHideRoomId(if (ivOperating.isSelected) viewModel.getRoomId() else 0)
        llOperating.setBackgroundColor(if (ivOperating.isSelected) Color.WHITE else Color.TRANSPARENT)
        tvOperating.setText(if (ivOperating.isSelected) R.string.sobot_notice_expand else R.string.sobot_notice_collapse)
        rlHead.visibility = if (ivOperating.isSelected) View.GONE else View.VISIBLE
        rvGuest.visibility = if (ivOperating.isSelected) View.GONE else View.VISIBLE
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        // Scoped to the activity, so any component that asks the same provider gets this instance
        // and the same seat lists.
        viewModel = ViewModelProvider(requireActivity()).get(RoomViewModel::class.java)
        // The adapter holds the view model's list itself, so changes to it appear once the notify
        // calls run.
        guestAdapter.items = viewModel.guestList
        viewModel.guestBreakIndex.observe(this, Observer {
            notifyChanged(it)
        })
        // A null value means the user holds no seat, so the mic button is hidden and
        // CallStatusChecker is told the mic is off. Status 0 or 2 shows the mic open, and 1 or 3
        // shows it closed. Any other value leaves the button as it was, and that state is still
        // reported.
        viewModel.myWheatInfo.observe(this, Observer {
            if (it == null) {
                ivMike.visibility = View.GONE
                CallStatusChecker.changeMicState(false)
            } else {
                if (it.micStatus == 0 || it.micStatus == 2) {
                    ivMike.isSelected = true
                    ivMike.setImageResource(R.drawable.btn_chatroom_mike_open)
                } else if (it.micStatus == 1 || it.micStatus == 3) {
                    ivMike.isSelected = false
                    ivMike.setImageResource(R.drawable.btn_chatroom_mike_close)
                }
                CallStatusChecker.changeMicState(true, ivMike.isSelected)
                ivMike.visibility = View.VISIBLE
            }
        })
        // Refreshes the host and every guest seat once, for data loaded before the observers were
        // attached.
        notifyChanged(-1)
        //这个是加入房间的逻辑
        val callTypeRoom = viewModel.callTypeRoom
        // The audio room is joined only when callTypeRoom is set. The key is built from
        // callTypeRoom, the room id and the user id joined by underscores; for example, "voice",
        // room 42 and user 7 give "voice_42_7".
        if (callTypeRoom != null) {
            val isOnSeat = viewModel.myWheatInfo.value != null
            CallStatusChecker.joinRoom(
                UserInfoConfig.getInstance().id,
                MFConfig.getInstance().uSigRoom,
                callTypeRoom,
                viewModel.callTypeRoom + "_" + viewModel.getRoomId() + "_" + UserInfoConfig.getInstance().id,
                isOnSeat,
                object : CallStatusChecker.RoomCallback {
                    override fun onCallback() {
                        viewModel.handleRoomCallback()
                    }
                })
            // On a seat at join time, local audio starts in the state given by the seat's
            // micStatus, and then microphone permission is requested. Granting adds nothing
            // further; only a denial shows the settings dialog.
            if (isOnSeat) {
                // 0、2 开麦，1、3 闭麦
                ivMike.isSelected =
                    if (viewModel.myWheatInfo.value!!.micStatus == 0 || viewModel.myWheatInfo.value!!.micStatus == 2) true else false
                ivMike.setImageResource(
                    if (ivMike.isSelected) {
                        R.drawable.btn_chatroom_mike_open
                    } else {
                        R.drawable.btn_chatroom_mike_close
                    }
                )
                CallStatusChecker.enableLocalAudio(ivMike.isSelected)
                AndPermission.with(this).runtime().permission(Manifest.permission.RECORD_AUDIO)
                    .rationale(object : Rationale<List<String>> {
                        override fun showRationale(
                            context: Context?,
                            data: List<String>?,
                            executor: RequestExecutor?
                        ) {
                            showNoPermissionDialog(UIUtils.getString(R.string.call_no_mic_permission))
                        }
                    }).onGranted(Action<List<String>> {
                    }).onDenied(Action<List<String>> {
                        showNoPermissionDialog(
                            UIUtils.getString(R.string.call_no_mic_camera_permission)
                        )
                    }).start()
            }
        }
    }

    override fun onResume() {
        // operating toggles rather than sets, so it is called only while ivOperating is
        // unselected; it flips the view to collapsed to match the stored room id.
        if (LoveStoryConfig.isHideRoom(viewModel.getRoomId()) && !ivOperating.isSelected) {
            operating(0)
        }

        super.onResume()
    }

    /**
     * An empty uid marks a free seat. Taking it first needs microphone permission, and
     * WheatBitPermissionCallback handles the grant. For an occupied seat the bean goes to the
     * listener.
     */
    fun wheatBitOperation(wheatInfoBean: WheatInfoBean) {
        // This check also covers the host avatar, which has no check of its own in its click
        // listener.
        if (UIUtils.isFastDoubleClick()) return
        if (wheatInfoBean.uid.isNullOrEmpty()) {
            AndPermission.with(this).runtime().permission(Manifest.permission.RECORD_AUDIO)
                .rationale(object : Rationale<List<String>> {
                    override fun showRationale(
                        context: Context?,
                        data: List<String>?,
                        executor: RequestExecutor?
                    ) {
                        showNoPermissionDialog(UIUtils.getString(R.string.call_no_mic_permission))
                    }
                }).onGranted(WheatBitPermissionCallback(this, wheatInfoBean))
                .onDenied(Action<List<String>> {
                    showNoPermissionDialog(UIUtils.getString(R.string.call_no_mic_camera_permission))
                }).start()
        } else {
            onRoomVoiceClickListener?.onRoomVoiceAvatarClick(wheatInfoBean)
        }
    }

    fun changeMicStatus() {
        // switchMike receives the button itself and updates it; the ivMike listener has already
        // filtered double taps.
        AndPermission.with(this).runtime().permission(Manifest.permission.RECORD_AUDIO)
            .rationale(object : Rationale<List<String>> {
                override fun showRationale(context: Context?, data: List<String>?, executor: RequestExecutor?) {
                    showNoPermissionDialog(UIUtils.getString(R.string.call_no_mic_permission))
                }
            }).onGranted(Action<List<String>> {
                viewModel.switchMike(ivMike)
            }).onDenied(Action<List<String>> {
                showNoPermissionDialog(
                    UIUtils.getString(R.string.call_no_mic_camera_permission)
                )
            }).start()

    }

    /**
     * 麦上禁麦
     */
    fun muteMicSeat(user: SimpleUserInfo) {
        // Only the first seat whose uid matches is muted, and the method returns at once. If no
        // seat matches, the toast depends on the requested state: micStatus 0 or 1 reports a
        // failed ban, and any other value a failed removal.
        viewModel.getWheatList().forEach {
            if (it.uid == user.uid) {
                viewModel.muteMicSeat(it, user)
                return
            }
        }
        UIUtils.showToast(if (user.micStatus == 0 || user.micStatus == 1) R.string.voice_ban_wheat_failed else R.string.voice_remove_wheat_failed)
    }

    fun kickMicSeat(uid: String, name: String) {
        // Colours the name inside the formatted message. The span starts where "%s" sits in the
        // raw template. For example, the template "Kick %s?" with the name "Ann" gives a span from
        // 5 to 8.
        val string = SpannableString(UIUtils.getString(R.string.voice_wheat_kick_tips, name))
        val template = UIUtils.getString(R.string.voice_wheat_kick_tips)
        val iStart = template.indexOf("%s")
        val iEnd = iStart + name.length
        string.setSpan(ForegroundColorSpan(UIUtils.getColor(R.color.color_FF7166F9)), iStart, iEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        CommonDialogs.showConfirmDialog(context, null, string,
            UIUtils.getString(R.string.cancel), UIUtils.getString(R.string.voice_wheat_kick), true, true,
            object : DialogCallback {
                override fun onPositive() {
                    // Posted before the search, so it is sent even when no seat has this uid and
                    // the failure toast appears.
                    EventBus.getDefault().post(WheatKickEvent())
                    viewModel.getWheatList().forEach {
                        if (it.uid == uid) {
                            viewModel.kickMicSeat(it)
                            return
                        }
                    }
                    UIUtils.showToast(R.string.voice_wheat_kick_failure)
                }

                override fun onNegative() {}
            })
    }

    internal fun switchVoice() {
        // The toast and icon follow the new state, and remote audio is muted exactly when the
        // button ends up unselected.
        ivVoice.isSelected = !ivVoice.isSelected
        if (ivVoice.isSelected) {
            ivVoice.setImageResource(R.drawable.btn_chatroom_voice_open)
            UIUtils.showToast(R.string.voice_mute_open)
        } else {
            ivVoice.setImageResource(R.drawable.btn_chatroom_voice_colse)
            UIUtils.showToast(R.string.voice_mute_close)
        }
        CallStatusChecker.muteRemoteAudio(!ivVoice.isSelected)
    }

    internal fun notifyChanged(position: Int) {
        // Positions count the host as 0, so guest position 3 refreshes adapter item 2.
        when (position) {
            -1 -> {
                hostInformationChange()
                guestAdapter.notifyDataSetChanged()
            }
            0 -> hostInformationChange()
            else -> guestAdapter.notifyItemChanged(position - 1)
        }
    }

    fun hostInformationChange() {
        // An empty uid means the host seat is free: the mute badge is hidden, any animation stops,
        // and the empty seat image replaces the avatar and frame.
        if (viewModel.hostInfo.uid.isNullOrEmpty()) {
            ivMute.visibility = View.GONE
            ivSonic.stopAnimation(true)

            ivAvatar.setImageResource(R.drawable.btn_chatroom_seat_empty)
            ivFamilyFrame.setImageDrawable(null)
        } else {
            // Only micStatus 0 counts as open for the host here. The speaking animation is parsed
            // from the asset again each time isPlay is true.
            if (viewModel.hostInfo.micStatus == 0) {
                ivMute.visibility = View.GONE
                if (viewModel.hostInfo.isPlay) {
                    parser.parse("voice_room.svga", object : SVGAParser.ParseCompletion {
                        override fun onError() {
                            Logger.e(TAG, "语音房 0 播放失败")
                        }

                        override fun onComplete(svgaVideoEntity: SVGAVideoEntity) {
                            // Parsing finishes later, so the synthetic view lookup can be null if
                            // the view has been destroyed by then.
                            if (ivSonic != null) {
                                ivSonic.setImageDrawable(SVGADrawable(svgaVideoEntity))
                                ivSonic.startAnimation()
                            }
                        }
                    })
                } else {
                    ivSonic.stopAnimation(true)
                }
            } else {
                ivMute.visibility = View.VISIBLE
                ivSonic.stopAnimation(true)
            }
            // The avatar is drawn with corners of 5 dp, converted to pixels for the current
            // screen.
            ImageLoaderFacade.getInstance().loadRounded(
                ivAvatar.context,
                ivAvatar,
                viewModel.hostInfo.headPic,
                UIUtils.dip2px(5)
            )

            ImageLoaderFacade.getInstance().load(
                ivFamilyFrame.context,
                ivFamilyFrame,
                viewModel.hostInfo.familyFrame
            )
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        // Undoes the registration made in initWidgets and leaves the audio room whether or not the
        // user closed the room.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        CallStatusChecker.exitRoom()
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: RoomChatCloseEvent) {
        CallStatusChecker.exitRoom()
        viewModel.leaveMicSeat()
        viewModel.exitRoom()
        mActivity.finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: TimNewEvents) {
        // Only room messages that carry extra, gift and mic all at once update seat charm; all
        // other messages are ignored.
        val messageContent: MessageContent? = ConversationUtils.convert2MessageContent(event.message)
        if (messageContent != null) {
            if (messageContent is RoomCustomerMessage) {
                if (messageContent.extra != null && messageContent.extra.gift != null && messageContent.extra.mic != null) {
                    viewModel.charmWheatChanged(messageContent.extra.mic)
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: RoomVoiceplayEvent) {
        // For each seat, the event's user ids decide whether that seat is speaking. A row is
        // refreshed only when its isPlay flag actually changes, so repeated speaking reports cost
        // no redraws. Seat positions go through notifyChanged, so position 0 updates the host
        // view.
        viewModel.getWheatList().forEach { apMessage -> //麦上座位
            var find = false
            for (it in event.userIds) {
                if (apMessage.uid == it) {
                    find = true
                    break
                }
            }
            if (find) {  //说话
                if (!apMessage.isPlay) {
                    apMessage.isPlay = true
                    notifyChanged(apMessage.position)
                }
            } else { //不说话
                if (apMessage.isPlay) {
                    apMessage.isPlay = false
                    notifyChanged(apMessage.position)
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: OnAppBackgroundEvent) {
        // isAppFront is true while in the foreground. The flag makes repeated background events
        // disable local audio only once.
        if (isAppFront) {
            // Local audio turns off in the background even if the mic button is selected.
            CallStatusChecker.enableLocalAudio(false)
            isAppFront = false
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: OnAppFrontEventAtOnce) {
        // Local audio is restored to the mic button's current state, not forced on, so a closed
        // mic stays closed on return.
        if (!isAppFront) {
            CallStatusChecker.enableLocalAudio(ivMike.isSelected)
            isAppFront = true
        }
    }

    /**
     * Receives taps on occupied seats, including the host avatar, with the seat's bean.
     */
    interface OnRoomVoiceClickListener {
        fun onRoomVoiceAvatarClick(wheatInfoBean: WheatInfoBean)
    }
}
