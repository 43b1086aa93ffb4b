/*
 * Renders a chat-room row for a message the current user sent. bind accepts only V2TIMMessage
 * objects that have a custom element and a group ID, converts them to MessageContent, lets the
 * base class fill the row, then shows the send state from the message's local extra and styles the
 * text bubble. Users with a non-zero vipLevel and mbId get a LocalTagsSource entry's text color
 * and, once its image loads, a bitmap bubble with different spacing; everyone else gets fixed
 * colors and drawables. showUserInfo and showRedPackageMessage adjust the base display for the
 * sender's own profile and the red packet's claim state.
 */
package com.gj.rong.room.itembinder

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import com.gj.basemodule.image.EmptyImageLoadCallback
import com.gj.basemodule.image.ImageLoaderFacade
import com.gj.basemodule.lovestory.AppLocalConfig
import com.gj.basemodule.model.UserInfoConfig
import com.gj.rong.R
import com.gj.rong.conversations.convertPri2MessageContent
import com.gj.rong.intimacy2.getLocalExtra
import com.gj.rong.rongTim.MessageContent
import com.gj.rong.route.LocalTagsSource
import com.gj.rong.room.RoomMsgManager
import com.gj.rong.room.itembinder.RoomMessageHolderBase.OnMsgClickListener
import com.gj.rong.room.itembinder.RoomMessageHolderBase.OnMsgListener
import com.gj.rong.room.message.RedPackageInfo
import com.gj.rong.room.message.RoomCustomerMessage
import com.gj.rong.room.message.SimpleUserInfo
import com.tencent.imsdk.v2.V2TIMMessage
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.util.UiUtils

class RoomMeMsgHolder(
    view: View,
    errorIconClickListener: OnErrorIconClickListener?,
    onMsgClickListener: OnMsgClickListener?,
    onMsgListener: OnMsgListener,
    roomType: Int
) : RoomMessageHolderBase(view, onMsgClickListener, onMsgListener, roomType) {

    /**
     * Both listeners are re-declared from the base class and assigned in init from the same
     * constructor arguments that are passed to super.
     */
    override val onMsgClickListener: OnMsgClickListener?
    override val onMsgListener: OnMsgListener
    /**
     * Receives the current message and whether the top tag is visible when the error icon is
     * tapped.
     */
    private val errorIconClickListener: OnErrorIconClickListener?
    private val ivError: ImageView
    private val progressBar: ProgressBar

    interface OnErrorIconClickListener {

        fun onErrorIconClick(message: Any?, isTop: Boolean)
    }

    init {
        this.errorIconClickListener = errorIconClickListener
        this.onMsgClickListener = onMsgClickListener
        this.onMsgListener = onMsgListener
        // ivError and progressBar are looked up once here, while every other view is looked up
        // through containerView again on each bind.
        ivError = containerView.findViewById(R.id.ivError) as ImageView
        progressBar = containerView.findViewById(R.id.progressbar) as ProgressBar
        // currentMsg and the ivTagTop visibility are read at click time, so the callback reports
        // the message bound most recently, not one fixed at construction.
        ivError.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                errorIconClickListener?.also {
                    it.onErrorIconClick(
                        currentMsg,
                        containerView.findViewById<View>(R.id.ivTagTop).visibility == View.VISIBLE
                    )
                }
            }
        })
    }

    /**
     * Hides the row unless the message is usable, then runs the base bind, the send-state
     * indicators and the bubble styling, in that order.
     */
    override fun bind(message: Any, preMessage: Any?, linkAble: Boolean, mActivity: Activity) {
        val isV2TIMMessage = message is V2TIMMessage
        var groupId: String? = null
        var msgContent: MessageContent? = null
        // Only custom-element messages with a group ID are drawn; anything else hides the row.
        if (isV2TIMMessage
            && (message as V2TIMMessage).customElem != null
        ) {
            msgContent = convertPri2MessageContent(message)
            groupId = message.groupID
        }
        if (TextUtils.isEmpty(groupId) || msgContent == null) {
            // Returning here skips super.bind and all styling, so within this method only the
            // row's visibility changes for a rejected message.
            itemView.visibility = View.GONE
            return
        }


        super.bind(message, preMessage, linkAble, mActivity)
        if (isV2TIMMessage) {
            val msg = message as V2TIMMessage
            // The state comes from the local extra attached to the message, not from msg.status. A
            // missing extra, or any state other than 1, 2 or 3, hides both indicators.
            val commonMsgLocalExtra = getLocalExtra(msg)
            val state =
                if (commonMsgLocalExtra != null) commonMsgLocalExtra.state else null
            if (state != null && state == 1) {
                // 发送中
                ivError.visibility = View.GONE
                progressBar.visibility = View.VISIBLE
            } else if (state != null && state == 2) {
                // 发送成功
                ivError.visibility = View.GONE
                progressBar.visibility = View.GONE
            } else if (state != null && state == 3) {
                // 发送失败
                Logger.info(
                    "RoomMeMsgHolder",
                    "当前消息msg:" + msgContent + " 的 发送状态：" + msg.status,
                    true
                )
                // Only the failed state shows the error icon, whose click handler set up in init
                // passes the message to errorIconClickListener.
                ivError.visibility = View.VISIBLE
                progressBar.visibility = View.GONE
            } else {
                progressBar.visibility = View.GONE
                ivError.visibility = View.GONE
            }
        }
        if (msgContent is RoomCustomerMessage) {
            val roomCustomerMessage: RoomCustomerMessage = msgContent
            // A missing extra or user counts as 0, which sends the message to the plain-style
            // branch.
            val vipLevel: Int = roomCustomerMessage.getExtra()?.user?.vipLevel ?: 0
            val mbId: Int = roomCustomerMessage.getExtra()?.user?.mbId ?: 0
            // Red-packet and image messages never get the member bubble, even when the sender has
            // a vipLevel and an mbId.
            if (!roomCustomerMessage.isRedPackageMsg()
                && !roomCustomerMessage.isImgMsg()
                && vipLevel != 0
                && mbId != 0
            ) {
                // Start from the plain look; a found bubble and its loaded image override it below.
                initNormalMarginOrPadding()
                containerView.findViewById<LinearLayout>(R.id.llTextPicGIf).setBackgroundDrawable(
                    getMessageBackgroundDrawable(
                        !roomCustomerMessage.getExtra()?.msgInfo?.imageUri.isNullOrEmpty()
                    )
                )
                (containerView.findViewById<View>(R.id.tvContent) as TextView).setTextColor(UiUtils.getColorById(R.color.rong_text_color_333333))
                (containerView.findViewById<View>(R.id.tvGiftUserName) as TextView).setTextColor(UiUtils.getColorById(R.color.rong_text_color_333333))
                (containerView.findViewById<View>(R.id.tvLuckyBox) as TextView).setTextColor(UiUtils.getColorById(R.color.a_text_color_666666))
                (containerView.findViewById<View>(R.id.tvGiftNameCount) as TextView).setTextColor(UiUtils.getColorById(R.color.rong_list_gift))
                // mbId is used one-based against the tag list, so mbId 3 reads index 2. A null
                // item leaves the plain look set just above.
                LocalTagsSource.getItem(mbId - 1)?.also {
                    // An empty string is passed when rightImg9 is null. The text colors after this
                    // call are set from it.color straight away, without waiting for the callback.
                    ImageLoaderFacade.getInstance().loadWithCallback(mActivity,  it.rightImg9?:"", Int.MIN_VALUE, Int.MIN_VALUE, object:EmptyImageLoadCallback() {
                        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                        override fun onLoadStarted(resource: Drawable) {

                            // Only a BitmapDrawable replaces the bubble, and the tighter margins
                            // and side padding are applied in the same step, so the bubble and its
                            // spacing change together.
                            if (resource is BitmapDrawable) {
                                val bmp = resource.bitmap
                                initSpecialMarginOrPadding()
                                containerView.findViewById<LinearLayout>(R.id.llTextPicGIf)
                                    .setBackgroundDrawable(
                                        BitmapDrawable(
                                            UiUtils.getResources(),
                                            bmp
                                        )
                                    )

                            }
                        }})
                    (containerView.findViewById<View>(R.id.tvContent) as TextView).setTextColor(Color.parseColor(it.color))
                    (containerView.findViewById<View>(R.id.tvGiftUserName) as TextView).setTextColor(
                        Color.parseColor(
                            it.color
                        )
                    )
                    (containerView.findViewById<View>(R.id.tvLuckyBox) as TextView).setTextColor(
                        Color.parseColor(
                            it.color
                        )
                    )
                    (containerView.findViewById<View>(R.id.tvGiftNameCount) as TextView).setTextColor(
                        Color.parseColor(
                            it.color
                        )
                    )
                }
            } else {
                (containerView.findViewById<View>(R.id.tvContent) as TextView).setTextColor(
                    UiUtils.getColorById(
                        R.color.rong_text_color_333333
                    )
                )
                // The non-member branch always resets to normal spacing, which undoes any special
                // layout left on a recycled row.
                initNormalMarginOrPadding()
                (containerView.findViewById<View>(R.id.tvGiftUserName) as TextView).setTextColor(
                    UiUtils.getColorById(
                        R.color.rong_text_color_333333
                    )
                )
                (containerView.findViewById<View>(R.id.tvLuckyBox) as TextView).setTextColor(
                    UiUtils.getColorById(
                        R.color.a_text_color_666666
                    )
                )
                (containerView.findViewById<View>(R.id.tvGiftNameCount) as TextView).setTextColor(
                    UiUtils.getColorById(
                        R.color.rong_list_gift
                    )
                )
                // A gift with either an Android effect or a VAP effect gets the gift bubble.
                // Everything else falls back to the image-or-text choice in
                // getMessageBackgroundDrawable.
                if (roomCustomerMessage.getExtra()?.gift != null && (!TextUtils.isEmpty(
                        roomCustomerMessage.getExtra().gift.androidEffect
                    )
                            || !TextUtils.isEmpty(
                        roomCustomerMessage.getExtra().gift.androidVapEffect
                    ))
                ) {
                    containerView.findViewById<LinearLayout>(R.id.llTextPicGIf).setBackgroundDrawable(
                        UiUtils.getResources().getDrawable(
                            R.drawable.bg_talk_me_gift
                        )
                    )
                } else {
                    containerView.findViewById<LinearLayout>(R.id.llTextPicGIf).setBackgroundDrawable(
                        getMessageBackgroundDrawable(
                            !roomCustomerMessage.getExtra()?.msgInfo?.imageUri.isNullOrEmpty()
                        )
                    )
                }
            }
        } else {
            (containerView.findViewById<View>(R.id.tvGiftUserName) as TextView).setTextColor(
                UiUtils.getColorById(
                    R.color.rong_text_color_333333
                )
            )
            (containerView.findViewById<View>(R.id.tvLuckyBox) as TextView).setTextColor(
                UiUtils.getColorById(
                    R.color.a_text_color_666666
                )
            )
            (containerView.findViewById<View>(R.id.tvGiftNameCount) as TextView).setTextColor(
                UiUtils.getColorById(
                    R.color.rong_list_gift
                )
            )
            (containerView.findViewById<View>(R.id.tvContent) as TextView).setTextColor(
                UiUtils.getColorById(
                    R.color.rong_text_color_333333
                )
            )
            // Messages that are not RoomCustomerMessage get default colors and spacing, but this
            // method sets no background for them.
            initNormalMarginOrPadding()
        }
        Logger.info("发送消息", "updateMessageSentStatus success:" + message)
    }

    /**
     * An image message gets a transparent background so the picture is not framed by a bubble;
     * text gets bg_talk_me.
     */
    protected fun getMessageBackgroundDrawable(isImage: Boolean): Drawable? {
        return if (isImage) ColorDrawable(Color.TRANSPARENT) else UiUtils.getResources()
            .getDrawable(R.drawable.bg_talk_me)
    }

    /**
     * Places group_content left of the avatar and below the user info, with a 5dp top margin, a
     * 7dp right margin and 3dp vertical padding. New LayoutParams are built on each call,
     * replacing any layout set before.
     */
    private fun initNormalMarginOrPadding() {
        val lpGroupContent =
            RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        lpGroupContent.setMargins(0, UiUtils.dpToPx(5), UiUtils.dpToPx(7), 0)
        lpGroupContent.addRule(RelativeLayout.LEFT_OF, R.id.rlAvatar)
        lpGroupContent.addRule(RelativeLayout.BELOW, R.id.llUserInfo)
        containerView.findViewById<RelativeLayout>(R.id.group_content).setLayoutParams(lpGroupContent)
        containerView.findViewById<LinearLayout>(R.id.llTextPicGIf).setPadding(0, UiUtils.dpToPx(3), 0, UiUtils.dpToPx(3))
    }

    /**
     * Uses the same anchoring as the normal layout but with a 3dp top margin, a 4dp right margin
     * and 5dp side padding. It is called only when a member bubble bitmap is set.
     */
    private fun initSpecialMarginOrPadding() {
        val lpGroupContent =
            RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        lpGroupContent.setMargins(0, UiUtils.dpToPx(3), UiUtils.dpToPx(4), 0)
        lpGroupContent.addRule(RelativeLayout.LEFT_OF, R.id.rlAvatar)
        lpGroupContent.addRule(RelativeLayout.BELOW, R.id.llUserInfo)
        containerView.findViewById<RelativeLayout>(R.id.group_content).setLayoutParams(lpGroupContent)
        containerView.findViewById<LinearLayout>(R.id.llTextPicGIf).setPadding(
            UiUtils.dpToPx(5),
            UiUtils.dpToPx(3),
            UiUtils.dpToPx(5),
            UiUtils.dpToPx(3)
        )
    }

    /**
     * Builds the current user's info from UserInfoConfig and RoomMsgManager, taking identity,
     * vipLevel and mbId from the passed info when it is non-null. If the bound message's local
     * extra carries a user, that user replaces the built info entirely.
     */
    override fun showUserInfo(simpleUserInfo: SimpleUserInfo?, roomId: String) {
        val userInfo = SimpleUserInfo()
        userInfo.age = UserInfoConfig.getInstance().getAge()
        userInfo.headPic = UserInfoConfig.getInstance().headPic
        userInfo.isOwner = RoomMsgManager.instance.isOwner(roomId)
        userInfo.identity =
            if (simpleUserInfo != null)
                simpleUserInfo.identity
            else
            RoomMsgManager.instance.getIdentity()
        userInfo.nickname = UserInfoConfig.getInstance().nickname
        userInfo.sex = UserInfoConfig.getInstance().sex
        userInfo.uid = UserInfoConfig.getInstance().id
        userInfo.vipLevel = if (simpleUserInfo != null) simpleUserInfo.vipLevel else RoomMsgManager.instance.getVipLevel()
        userInfo.mbId = if (simpleUserInfo != null) simpleUserInfo.mbId else RoomMsgManager.instance.getMbId()
        var shownUserInfo = userInfo
        val msg = currentMsg
        if (msg is V2TIMMessage) {
            shownUserInfo = getLocalExtra(msg)?.extra?.user ?: userInfo
        }
        super.showUserInfo(shownUserInfo, roomId)
    }

    override fun showRedPackageMessage(redPackageData: RedPackageInfo) {
        // Runs after the base version so the backgrounds and icons set below are the ones left on
        // the row.
        super.showRedPackageMessage(redPackageData)
        // The claim state is looked up in AppLocalConfig by packet id. Type 2 picks the _pt
        // drawables and any other type the _psq ones.
        if (AppLocalConfig.getInstance().isRedPacketReceived(redPackageData.id.toString())) {
            // 已领取
            containerView.findViewById<RelativeLayout>(R.id.rlRedPackageMessage)
                .setBackgroundResource(
                    if (redPackageData.type == 2) R.drawable.bg_family_get_redpacket_me_pt else R.drawable.bg_family_get_redpacket_me_psq
                )
            containerView.findViewById<ImageView>(R.id.ivRedPackage)
                .setImageResource(
                    if (redPackageData.type == 2) R.drawable.icon_family_get_redpacket_pt else R.drawable.icon_family_get_redpacket_psq
                )
        } else {
            // 未领取
            containerView.findViewById<RelativeLayout>(R.id.rlRedPackageMessage)
                .setBackgroundResource(
                    if (redPackageData.type == 2) R.drawable.bg_family_send_redpacket_me_pt else R.drawable.bg_family_send_redpacket_me_psq
                )
            containerView.findViewById<ImageView>(R.id.ivRedPackage)
                .setImageResource(
                    if (redPackageData.type == 2) R.drawable.icon_family_send_redpacket_pt else R.drawable.icon_family_send_redpacket_psq
                )
        }
    }
}
