/*
 * Renders one chat-room message row in a RecyclerView. bind turns a V2TIMMessage's custom element
 * into a MessageContent, hides rows that are not group custom messages, shows the time header, and
 * dispatches by content type to the show methods. Those methods switch between the text, image,
 * GIF, gift and red-packet views, so each bind leaves one content form visible. The click
 * listeners set in init read currentMsg, currentUser and redPackageDataInfo, which bind and the
 * show methods fill first. GIF game rows keep their play state in the message's localCustomInt and
 * report each change through OnMsgListener.
 */
package com.gj.rong.room.itembinder

import android.app.Activity
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.gj.basemodule.image.ImageLoadCallback
import com.gj.basemodule.image.ImageLoaderFacade
import com.gj.basemodule.ui.widget.CornerImageView
import com.gj.rong.R
import com.gj.rong.conversations.convertPri2MessageContent
import com.gj.rong.emoji.EmojiParser
import com.gj.rong.message.MessageJumpInfo
import com.gj.rong.rongTim.MessageContent
import com.gj.rong.rongTim.TextMessage
import com.gj.rong.room.at.OnLinkClickListener
import com.gj.rong.room.at.RoomTextLinker
import com.gj.rong.room.message.RedPackageInfo
import com.gj.rong.room.message.RoomCustomExtra
import com.gj.rong.room.message.RoomCustomerAtMessage
import com.gj.rong.room.message.RoomCustomerLowMessage
import com.gj.rong.room.message.RoomCustomerMessage
import com.gj.rong.room.message.RoomCustomerWelComeMessage
import com.gj.rong.room.message.RoomGiftInfo
import com.gj.rong.room.message.RoomHideMessage
import com.gj.rong.room.message.SimpleUserInfo
import com.gj.rong.utils.ChatViewUtils
import com.gj.rong.utils.DateFormatUtils
import com.gj.rong.utils.EmojiImageGetter
import com.gj.rong.utils.EmojiTextBuilder
import com.gj.rong.widget.GenderAgeTextView
import com.tencent.imsdk.v2.V2TIMMessage
import kotlinx.android.extensions.LayoutContainer
import tv.zenlemex.core.image.ImageManager
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.util.UiUtils
import java.lang.reflect.Field

/**
 * 房间MessageHolder
 */
open class RoomMessageHolderBase(override val containerView: View,
                                 open val onMsgClickListener: OnMsgClickListener?,
                                 open val onMsgListener: OnMsgListener,
                                 private val roomType: Int) : RecyclerView.ViewHolder(containerView), LayoutContainer {
    /**
     * The message passed to the latest bind; the red-packet click hands it to the listener, and
     * showGifGameMessage casts it to V2TIMMessage to read and write its localCustomInt.
     */
    protected var currentMsg: Any? = null
    /**
     * Each lookup runs once per holder, and the as casts throw at construction if the layout lacks
     * the id.
     */
    protected val ivAvatar: CornerImageView = containerView.findViewById<View>(R.id.ivAvatar) as CornerImageView
    protected val tvTime: TextView = containerView.findViewById<View>(R.id.tvTime) as TextView
    private val tvMessage: TextView = containerView.findViewById<View>(R.id.tvContent) as TextView
    protected val ivImage: ImageView = containerView.findViewById<View>(R.id.ivImage) as ImageView
    private val rlGiftMessage: RelativeLayout = containerView.findViewById<View>(R.id.rlGiftMessage) as RelativeLayout
    protected val lyUserInfo: LinearLayout = containerView.findViewById<View>(R.id.llUserInfo) as LinearLayout// 用户信息部分
    private val tvUserName: TextView = containerView.findViewById<View>(R.id.tvNickname) as TextView
    protected val tvGender: GenderAgeTextView = containerView.findViewById<View>(R.id.tvAge) as GenderAgeTextView
    private val ivIsPatriarch: ImageView = containerView.findViewById<View>(R.id.ivIsPatriarch) as ImageView
    private val tvRoomTourist: TextView = containerView.findViewById<View>(R.id.tvRoomTourist) as TextView
    /**送礼物信息*/
    protected val tvGiftUserName: TextView = containerView.findViewById<View>(R.id.tvGiftUserName) as TextView// 送给谁
    private val tvGiftCount: TextView = containerView.findViewById<View>(R.id.tvGiftNameCount) as TextView// 礼物名，数量
    private val ivGiftReceiver: CornerImageView = containerView.findViewById<View>(R.id.ivGiftReceiver) as CornerImageView
    protected val ivGift: ImageView = containerView.findViewById<View>(R.id.iv_gift) as ImageView// 礼物图片

    // 置顶
    private val ivTagTop: ImageView = containerView.findViewById(R.id.ivTagTop)
    /**
     * Container for the text, image, GIF and gift views; every show method except
     * showRedPackageMessage makes it visible, and the red packet swaps it for rlRedPackageMessage.
     */
    protected val llTextPicGIf: LinearLayout = containerView.findViewById(R.id.llTextPicGIf)
    protected val rlRedPackageMessage: RelativeLayout = containerView.findViewById(R.id.rlRedPackageMessage)
    private val roomName: TextView = containerView.findViewById(R.id.roomName)
    private val tvRedPackage: TextView = containerView.findViewById(R.id.tvRedPackage)
    /**
     * Set only by showUserInfo; the avatar click reads it and the red-packet click passes it
     * along.
     */
    private var currentUser: SimpleUserInfo? = null
    /**
     * Set only by showRedPackageMessage; the red-packet click does nothing while it is null.
     */
    private var redPackageDataInfo: RedPackageInfo? = null

    init {
        // The long-press gives the listener a one-item menu and the plain text of the message;
        // isSelf is true only when this holder is a RoomMeMsgHolder. Returning true consumes the
        // press so no ordinary click follows it.
        tvMessage.setOnLongClickListener { view ->
            val isSelf = this is RoomMeMsgHolder
            onMsgClickListener?.onLongClick(view, listOf("复制"), isSelf, tvMessage.text.toString())
            true
        }
        // With no user bound, as for a TextMessage row, the tap is ignored.
        ivAvatar.setOnClickListener {
            currentUser?.let { user -> onMsgClickListener?.onAvatarClick(user) }
        }
        rlRedPackageMessage.setOnClickListener {
            val info = redPackageDataInfo
            // 500ms 内的重复点击不处理
            if (info != null && !ChatViewUtils.isFastDoubleClick(500L)) {
                onMsgClickListener?.onRedPackageClick(currentMsg, info, currentUser)
            }
        }
    }

    /**
     * @param message      当前消息
     * @param preMessage   前一条消息(用于显示时间)
     * @param linkAble     消息是否可点击
     */
    open fun bind(message: Any, preMessage: Any?, linkAble: Boolean, mActivity: Activity) {
        // Only a V2TIMMessage with a custom element yields content and a group id; any other input
        // leaves both null and hides the row below.
        currentMsg = message
        var msgContent: MessageContent? = null
        var extra: RoomCustomExtra? = null
        var groupId: String? = null
        if (message is V2TIMMessage) {
            if (message.customElem != null) {
                msgContent = convertPri2MessageContent(message) // 转换自定义消息
                groupId = message.groupID
            }
        }
        // The early return skips showTime, the content views and the image click listener. The
        // row is hidden, so a recycled holder does not show what it showed before.
        if (!TextUtils.isEmpty(groupId) && msgContent != null) {
            tvMessage.setLinksClickable(linkAble) //设置是否可点击

            itemView.visibility = View.VISIBLE
            ivTagTop.visibility = View.GONE
        } else {
            itemView.visibility = View.GONE
            return
        }
        showTime(message, preMessage)
        // The four custom message types share one path, where extra drives both the content views
        // and the user header. TextMessage carries no sender, so showUserInfo gets null and only
        // clears currentUser.
        when (msgContent) {
            is TextMessage -> {
                val content = msgContent.content
                showTextMessage(content)
                // groupId!! cannot throw in any branch, since the check above returns when it is
                // empty.
                showUserInfo(null, groupId!!)
            }
            is RoomCustomerMessage -> {
                showCustomerMessage(msgContent.content, msgContent.extra)
                extra = msgContent.extra
                showUserInfo(extra?.user, groupId!!)
            }
            is RoomCustomerAtMessage -> {
                showCustomerMessage(msgContent.content, msgContent.extra)
                extra = msgContent.extra
                showUserInfo(extra?.user, groupId!!)
            }
            is RoomCustomerLowMessage -> {
                showCustomerMessage(msgContent.content, msgContent.extra)
                extra = msgContent.extra
                showUserInfo(extra?.user, groupId!!)
            }
            is RoomCustomerWelComeMessage -> {
                showCustomerMessage(msgContent.content, msgContent.extra)
                extra = msgContent.extra
                showUserInfo(extra?.user, groupId!!)
            }
            is RoomHideMessage -> showTextMessage(msgContent.content ?: "")
            else -> {
                showTextMessage("")
            }
        }
        // A new listener is attached on each bind so it holds this row's content rather than that
        // of a recycled row.
        ivImage.setOnClickListener(MessageImageClickListener(msgContent))
    }

    /**
     * roomId is not read here. A null info only clears currentUser; the header views are filled
     * only when info is present.
     */
    open fun showUserInfo(info: SimpleUserInfo?, roomId: String) {
        currentUser = info
        currentUser?.let {
            if (TextUtils.isEmpty(it.headPic)) {
                ivAvatar.setImageResource(R.drawable.bg_head_default)
            } else {
                // The default head drawable covers both the loading and the error state.
                val imageRequest = ImageManager.getInstance().newRequest().setErrorRes(R.drawable.bg_head_default).setPlaceholderRes(R.drawable.bg_head_default).setModel(it.headPic)
                imageRequest.into(itemView.context, ivAvatar)
            }
            tvUserName.text = it.nickname
            tvGender.setAge(it.age, it.sex)
            // Family name, role icon and tourist label are handled only when roomType is 1; other
            // room types just hide the role icon.
            if (roomType == 1) {
                if (!it.familyName.isNullOrEmpty()) { // 家族荣耀显示
                    // Even with a family name, the name is shown only for identity 6; for example,
                    // identity 5 with a family name keeps it hidden.
                    roomName.visibility = if (it.identity == 6) View.VISIBLE else View.GONE
                    roomName.text = it.familyName
                } else {
                    roomName.visibility = View.GONE
                }
                tvRoomTourist.visibility = View.GONE
                // Identities 5, 4 and 1 each pick a role drawable; 6 swaps the icon for the
                // tourist label, which is hidden just above, so other identities never show it.
                when (it.identity) {
                    5 -> {
                        ivIsPatriarch.setImageResource(R.drawable.icon_family_sf_zl)
                        ivIsPatriarch.visibility = View.VISIBLE
                    }
                    4 -> { // 副族长
                        ivIsPatriarch.setImageResource(R.drawable.icon_family_sf_fzz)
                        ivIsPatriarch.visibility = View.VISIBLE
                    }
                    1 -> { // 族长
                        ivIsPatriarch.setImageResource(R.drawable.icon_family_zz)
                        ivIsPatriarch.visibility = View.VISIBLE
                    }
                    6 -> { // 家族游客
                        ivIsPatriarch.visibility = View.GONE
                        tvRoomTourist.visibility = View.VISIBLE
                    }
                    else -> {
                        ivIsPatriarch.visibility = View.GONE
                    }
                }
            } else {
                ivIsPatriarch.visibility = View.GONE
            }
            // VIP levels 1 and 4 share the month icon, 2 takes the season icon and 3 the year
            // icon; any other value hides the badge. The view is looked up again on each use.
            when (it.vipLevel) {
                1, 4 -> {
                    itemView.findViewById<ImageView>(R.id.ivVipLog).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.ivVipLog).setImageResource(R.drawable.icon_vip_month)
                }
                2 -> {
                    itemView.findViewById<ImageView>(R.id.ivVipLog).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.ivVipLog).setImageResource(R.drawable.icon_vip_season)
                }
                3 -> {
                    itemView.findViewById<ImageView>(R.id.ivVipLog).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.ivVipLog).setImageResource(R.drawable.icon_vip_year)
                }
                else -> {
                    itemView.findViewById<ImageView>(R.id.ivVipLog).visibility = View.GONE
                }
            }
            // Frame and medal load through Glide whatever roomType or vipLevel is.
            Glide.with(itemView.context).load(it.familyFrame).into(itemView.findViewById<ImageView>(R.id.ivFamilyFrame))
            Glide.with(itemView.context).load(it.familyMedal).into(itemView.findViewById<ImageView>(R.id.ivFamilyMedal))
        }
    }

    /**
     * V2TIMMessage timestamps are seconds and are multiplied by 1000 to get milliseconds, so 120
     * becomes 120000; any other message type counts as 0.
     */
    open fun showTime(message: Any, preMessage: Any?) {
        try {
            val messageTimeMillis = if (message is V2TIMMessage) {
                message.timestamp * 1000
            } else {
                0L
            }
            if (preMessage != null) {
                // The time header appears only when the gap from the previous message exceeds 3
                // minutes (SHOW_MESSAGE_TIME_INTERVAL, 180000 ms). The first
                // message, with no predecessor, always shows it.
                val timeGap = DateFormatUtils.isGapExceeded(messageTimeMillis, if (preMessage is V2TIMMessage) {
                    preMessage?.timestamp!! * 1000
                } else {
                    0L
                }, SHOW_MESSAGE_TIME_INTERVAL.toLong()) //相隔三分钟
                if (timeGap) {
                    tvTime.visibility = View.VISIBLE
                    tvTime.text = DateFormatUtils.formatSmartWithTime(messageTimeMillis, UiUtils.getContext())
                } else {
                    tvTime.visibility = View.GONE
                }
            } else {
                tvTime.visibility = View.VISIBLE
                tvTime.text = DateFormatUtils.formatSmartWithTime(messageTimeMillis, UiUtils.getContext())
            }
        } catch (e: Exception) {
            tvTime.visibility = View.GONE
        }
    }

    /**
     * 文本消息，默认文本消息样式
     */
    open fun showTextMessage(content: String) {
        tvMessage.visibility = View.VISIBLE
        ivImage.visibility = View.GONE
        rlGiftMessage.visibility = View.GONE
        ivGift.visibility = View.GONE
        val ssb = EmojiTextBuilder.build(itemView.context, content, EmojiImageGetter(tvMessage, UiUtils.dpToPx(120)), null)
        tvMessage.text = ssb
        llTextPicGIf.visibility = View.VISIBLE
        rlRedPackageMessage.visibility = View.GONE
    }

    /**
     * 文本消息，带连接等特殊显示
     */
    open fun showTextMessage(content: String, jumps: List<MessageJumpInfo>?) {
        tvMessage.visibility = View.VISIBLE
        ivImage.visibility = View.GONE
        rlGiftMessage.visibility = View.GONE
        ivGift.visibility = View.GONE
        // Without jumps only emoji are parsed; with jumps, link spans in rong_verify color are
        // built first, clicks go to MessageLinkClickListener, and emoji are parsed on top.
        if (jumps.isNullOrEmpty()) {
            val ssb = EmojiParser.parse(content)
            tvMessage.text = ssb
        } else {
            val ssb = RoomTextLinker.LinkTextBuilder.build(content, jumps, tvMessage, UiUtils.getColorById(R.color.rong_verify), true, MessageLinkClickListener())
            tvMessage.text = EmojiParser.parse(ssb)
        }
        llTextPicGIf.visibility = View.VISIBLE
        rlRedPackageMessage.visibility = View.GONE
    }

    /**
     * 图片消息、表情包
     */
    open fun showImageMessage(imageUrl: String?, height: Int = 0) {
        rlGiftMessage.visibility = View.GONE
        tvMessage.visibility = View.GONE
        ivGift.visibility = View.GONE
        // An empty URL hides the image but still switches the row to the text and picture
        // container.
        if (TextUtils.isEmpty(imageUrl)) {
            ivImage.visibility = View.GONE
        } else {
            // The view is square: height 0 means 150 dp, otherwise the given pixel height sets
            // both sides, such as 43 dp from the GIF game path.
            ivImage.layoutParams.height = if (height == 0) UiUtils.dpToPx(150) else height
            ivImage.layoutParams.width = ivImage.layoutParams.height
            ivImage.visibility = View.VISIBLE
            Logger.warn("hhhh", "start load tag: ${ivImage.tag?.toString()}")
            // The tag records what the view shows: "noimage" while the placeholder is up, the URL
            // once Glide delivers the image.
            ivImage.tag = "noimage"// 重置tag
            ivImage.setImageResource(R.drawable.img_loading_lose)
            Glide.with(containerView.context).load(imageUrl!!).apply(RequestOptions.placeholderOf(R.drawable.img_loading_lose)).listener(object : RequestListener<Drawable> {
                override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                    ivImage.tag = imageUrl
                    // Returning false lets Glide put the drawable on the target itself.
                    return false
                }

                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                    Logger.warn("hhhh", "load image fail tag: ${ivImage.tag?.toString()}")
                    // The placeholder is set again only when the tag no longer reads "noimage", as
                    // when a URL tag was stored after this request began.
                    if (!TextUtils.equals("noimage", ivImage.tag?.toString())) {
                        ivImage.tag = "noimage"// 设置占位图的tag
                        ivImage.setImageResource(R.drawable.img_loading_lose)//占位图
                    }
                    // Returning false leaves Glide's own failure handling in place.
                    return false
                }
            }).into(ivImage)
        }
        llTextPicGIf.visibility = View.VISIBLE
        rlRedPackageMessage.visibility = View.GONE
    }

    /**
     * GIF游戏消息
     */
    open fun showGifGameMessage(extra: RoomCustomExtra) {
        // localCustomInt on the message holds play state: 1 after the GIF first loads, 2 after one
        // loop ends. In state 2 the animation.url() still image is shown at 43 dp and the GIF is
        // not played again.
        val message = currentMsg as? V2TIMMessage
        if(message?.localCustomInt == 2){
            showImageMessage(extra.animation.url(),UiUtils.dpToPx(43))
        }else {
            rlGiftMessage.visibility = View.GONE
            tvMessage.visibility = View.GONE
            ivGift.visibility = View.GONE
            if (TextUtils.isEmpty(extra.msgInfo.imageUri)) {
                ivImage.visibility = View.GONE
            } else {
                ivImage.layoutParams.height = UiUtils.dpToPx(43)
                ivImage.layoutParams.width = ivImage.layoutParams.height
                ivImage.visibility = View.VISIBLE
                // This request skips the memory cache and is forced to decode as GIF, so the
                // listener receives a GifDrawable.
                Glide.with(containerView.context)
                        .asGif() //强制指定加载动态gif
                        .apply(RequestOptions().skipMemoryCache(true).error(R.drawable.img_loading_lose))
                        .load(extra.msgInfo.imageUri)
                        .listener(object : RequestListener<GifDrawable> {
                            override fun onResourceReady(resource: GifDrawable, model: Any, target: Target<GifDrawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                                try {
                                    // State 1 is stored and reported before the reflection, so it
                                    // remains even if the steps below throw.
                                    message?.localCustomInt = 1
                                    message?.let { onMsgListener.onGameGifState(it, 1) }
                                    // The per-frame delays come by reflection through
                                    // GifDrawable.state, GifState.frameLoader and
                                    // GifFrameLoader.gifDecoder, then GifDecoder.getDelay; if any
                                    // of these members is missing, the catch runs, no timer is
                                    // posted and the message stays in state 1.
                                    val fieldState: Field = GifDrawable::class.java.getDeclaredField("state")
                                    fieldState.isAccessible = true
                                    val localGifState = fieldState[resource]

                                    val fieldFrameLoader = Class.forName("com.bumptech.glide.load.resource.gif.GifDrawable\$GifState").getDeclaredField("frameLoader")
                                    fieldFrameLoader.isAccessible = true
                                    val fieldGifDecoder = Class.forName("com.bumptech.glide.load.resource.gif.GifFrameLoader").getDeclaredField("gifDecoder")
                                    fieldGifDecoder.isAccessible = true

                                    val gifDelegateClass = Class.forName("com.bumptech.glide.gifdecoder.GifDecoder")

                                    val localGifFrameLoader = fieldFrameLoader[localGifState]
                                    val localGifDecoder = fieldGifDecoder[localGifFrameLoader]


                                    val gifDecoderDelay = gifDelegateClass.getDeclaredMethod("getDelay", Int::class.javaPrimitiveType).apply {
                                        isAccessible = true
                                    }

                                    // The GIF plays one loop. The delay sums getDelay for frames 0
                                    // through frameCount - 2; for example, 5 frames of 100 ms give
                                    // totalFrames 4 and aimDelay 400 ms.
                                    resource.setLoopCount(1)// 播放一次
                                    val totalFrames = resource.frameCount - 1
                                    var aimDelay = 0L //(连续)方法计算最终的时间
                                    for (i in 0 until totalFrames) {
                                        aimDelay += (gifDecoderDelay.invoke(localGifDecoder, i) as Int).toLong()
                                    }
                                    // When the delay ends, the message moves to state 2 and the
                                    // listener is told, so a later bind shows the still image
                                    // instead.
                                    ivImage.postDelayed({
                                        message?.localCustomInt = 2
                                        message?.let { onMsgListener.onGameGifState(it, 2) }
                                        Logger.error("TelephoneUtil", "Gif游戏播放完一次了" + extra.msgInfo.imageUri +" 结果 " + extra.animation.url(), true)
                                    }, aimDelay)
                                      } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                                return false
                            }

                            override fun onLoadFailed(e: GlideException?, model: Any, target: Target<GifDrawable>, isFirstResource: Boolean): Boolean {
                                return false
                            }
                        }).into(ivImage)


            }
            llTextPicGIf.visibility = View.VISIBLE
            rlRedPackageMessage.visibility = View.GONE
        }
    }

    /**
     * 礼物消息
     */
    open fun showGiftMessage(info: RoomGiftInfo, user: SimpleUserInfo?) {
        rlGiftMessage.visibility = View.VISIBLE
        tvMessage.visibility = View.GONE
        ivImage.visibility = View.GONE

        // A missing or incomplete receiver means the gift went to everyone, counted by
        // info.sendNum; sendNum 5 gives "送给 所有人(共5人)".
        if (user != null && !user.isIncomplete()) {
            tvGiftUserName.text = "送给 ${user.nickname}"
            ImageManager.getInstance().newRequest().setModel(user.headPic).setErrorRes(R.drawable.icon_loading_mini).into(containerView.context, ivGiftReceiver)
        } else {
            tvGiftUserName.text = "送给 所有人(共${info.sendNum}人)"
            ivGiftReceiver.setImageResource(R.drawable.icon_talk_square_gift)
        }
        itemView.findViewById<TextView>(R.id.tvLuckyBox).visibility = if (info.showType == 2) View.VISIBLE else View.GONE
        // showType 2 both shows tvLuckyBox and puts the send_lucky_box_gift text in front;
        // otherwise a gift named Rose with giftNum 3 reads "Rose x3".
        tvGiftCount.text = "${if (info.showType == 2) UiUtils.getString(R.string.send_lucky_box_gift, "") else ""}${info.name} x${info.giftNum}"
        llTextPicGIf.visibility = View.VISIBLE
        rlRedPackageMessage.visibility = View.GONE

    }

    /**
     * 红包消息
     */
    open fun showRedPackageMessage(redPackageData: RedPackageInfo) {
        redPackageDataInfo = redPackageData
        tvMessage.visibility = View.GONE
        ivImage.visibility = View.GONE
        rlGiftMessage.visibility = View.GONE
        ivGift.visibility = View.GONE
        itemView.findViewById<TextView>(R.id.tvTitle).text = redPackageData.title
        llTextPicGIf.visibility = View.GONE
        rlRedPackageMessage.visibility = View.VISIBLE
        // now is in seconds, so sendTime and timer are compared in seconds: sendTime 1000, timer
        // 180 and now 1100 give 100 < 180 and the immediately_available_3m text. After that, type
        // 2 picks redpackage_type_common and any other type picks redpackage_type.
        val now = System.currentTimeMillis() / 1000
        tvRedPackage.setText(
                if (now - redPackageData.sendTime < redPackageData.timer) {
                    R.string.immediately_available_3m
                } else {
                    if (redPackageData.type == 2) { // 普通红包
                        R.string.redpackage_type_common
                    } else {
                        R.string.redpackage_type
                    }
                }
        )
    }

    /**
     * Routes by extra.msgInfo.messageType: 1 and 2 become text, red packet, GIF game or image; 3
     * becomes a gift; any other value falls back to text.
     */
    open fun showCustomerMessage(content: String?, extra: RoomCustomExtra?) {
        tvMessage.visibility = View.VISIBLE
        if (extra != null) {
            extra.msgInfo?.run {
                // Type 2 also shows the top tag; bind hides it first, so only type-2 rows keep it.
                if (messageType == 2) {
                    ivTagTop.visibility = View.VISIBLE
                }
                // 文本 或者 图片消息
                if (messageType == 1 || messageType == 2) {
                    // The order settles overlaps: with no image URL and no red packet the row is
                    // text even if an animation exists, a red packet beats image and animation,
                    // and an animation beats a plain image.
                    if (extra.msgInfo.imageUri.isNullOrEmpty() && extra.redPackage == null) { // 文字消息
                        showTextMessage(extra.msgInfo.content, extra.msgInfo.jumps)
                    }else if(extra.redPackage != null) {//红包消息
                        val redPackage =extra.redPackage
                        showRedPackageMessage(redPackage)
                    }else if (extra.animation != null) {//GIF游戏
                      showGifGameMessage(extra)
                      }else {//默认图片消息
                      showImageMessage(extra.msgInfo.imageUri)
                     }
                } else if (messageType == 3) { // 礼物消息
                    if (extra.gift != null) {
                        ivGift.visibility = View.VISIBLE
                        // Clearing the drawable first keeps the previous row's gift picture off
                        // screen while the new one loads; the loaded drawable is applied only
                        // while ivGift has no tag.
                        ivGift.setImageDrawable(null)
                        if (itemView.context != null) {
                            val imgPreview: String? = extra.gift.imgPreview
                            if (!TextUtils.isEmpty(imgPreview)) {
                                ImageLoaderFacade.getInstance().loadWithCallbackAutoSize(itemView.context, imgPreview!!, object : ImageLoadCallback {
                                    override fun onLoadStarted(drawable: Drawable?) { //开始加载(占位图)
                                    }

                                    override fun onResourceReady(resource: Drawable) { //资源加载完成
                                        if (ivGift.tag == null) {
                                            ivGift.setImageDrawable(resource)
                                        }
                                    }

                                    override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {}
                                    override fun onLoadCleared(drawable: Drawable?) {}
                                })
                            } else {
                                ivGift.visibility = View.GONE
                            }
                        } else {
                            ivGift.visibility = View.GONE
                        }
                        //礼物信息
                        showGiftMessage(extra.gift, extra.toUser)
                    } else {
                        ivGift.visibility = View.GONE
                    }
                } else {
                    showTextMessage(extra.msgInfo.content)//默认文本消息
                }
            }?: run {
                if (!TextUtils.isEmpty(content)) {
                    showTextMessage(content ?: "")
                }
            }

        } else {
            // Without extra the raw content is shown, a null becoming an empty string.
            showTextMessage(content ?: "")
        }

    }

    private class MessageImageClickListener(private val msgContent: MessageContent?) : View.OnClickListener {
        override fun onClick(v: View?) {
        }
    }

    private class MessageLinkClickListener : OnLinkClickListener {
        override fun onLinkClick(jumpInfo: MessageJumpInfo?) {
        }
    }

    /**
     * Callbacks wired in init: avatar tap, long-press on the message text, and red-packet tap
     * after the double-click filter.
     */
    interface OnMsgClickListener {
        fun onAvatarClick(user: SimpleUserInfo)

        fun onLongClick(anchor: View?, items: List<String?>?, isSelf: Boolean, text: String?)

        fun onRedPackageClick(message: Any?, redPackage: RedPackageInfo, currentUser: SimpleUserInfo?)
    }

    /**
     * Receives GIF game state changes from showGifGameMessage: 1 when the GIF first loads, 2 after
     * its single loop.
     */
    interface OnMsgListener {
        fun onGameGifState(v2TIMMessage: V2TIMMessage, gifState: Int)
    }

    companion object {
        const val SHOW_MESSAGE_TIME_INTERVAL = 180000
    }

}
