/*
 * Shows a custom user-info chat message as a card with up to four rows: verification badges,
 * address, an age/height/occupation summary and a photo strip. Tapping the card or a photo opens
 * that user's profile. The binder inflates the layout and passes each item to Holder.bind, which
 * converts it with MessageUtils.toMessageContent, stores its extra as userInfoExtra and sets each
 * row from the extra's fields. The shared click lambda reads the stored extra, so clicks do
 * nothing until a bind has assigned it.
 */
package com.gj.rong.itembinder

import android.annotation.SuppressLint
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.gj.rong.R
import com.gj.rong.message.CustomUserInfoExtra
import com.gj.rong.message.CustomUserInfoMessage
import com.gj.rong.utils.MessageUtils
import com.zenlemex.util.SwitchUtil
import kotlinx.android.extensions.LayoutContainer
import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter
import tv.zenlemex.core.util.UiUtils as UIUtils

/**
 * 个人信息会话
 */

class UserInfoMessageItemBinder
    : ItemViewBinder<Any, UserInfoMessageItemBinder.Holder>() {

    // Inflates with attachToRoot false, because RecyclerView attaches the view itself.
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        val view = inflater.inflate(R.layout.item_rong_user_info_message, parent, false)
        return Holder(view)
    }

    // Items arrive as Any; Holder.bind decides whether the item is a user-info message.
    override fun onBindViewHolder(holder: Holder, message: Any) {
        holder.bind(message)
    }

    class Holder : RecyclerView.ViewHolder, LayoutContainer {
        override val containerView: View

        /**
         * Assigned only when a CustomUserInfoMessage with a non-null extra is bound. A recycled
         * holder keeps the last assigned extra until a later bind replaces it.
         */
        private lateinit var userInfoExtra: CustomUserInfoExtra

        constructor(view: View) : super(view) {
            containerView = view
            // Registered once per holder. The listener reads userInfoExtra at click time, so it
            // always targets the most recently bound user.
            containerView.setOnClickListener { clickEvent() }
        }

        /**
         * Shared by the card and by every photo through OtherUserInfoImgBinder. The isInitialized
         * check stops a click before any bind from throwing on the lateinit property.
         */
        private val clickEvent: () -> Unit = {
            if (this::userInfoExtra.isInitialized) {
                ARouter.getInstance().build("/chat/OtherInfoActivity").withString("USER_ID", userInfoExtra.userId).navigation()
            }
        }

        @SuppressLint("SetTextI18n")
        fun bind(message: Any) {
            val messageContent = MessageUtils.toMessageContent(message)
            if (messageContent is CustomUserInfoMessage) {
                messageContent.extra?.let {
                    userInfoExtra = it
                    // Icon i goes to row i, so both lists must keep four entries in the same
                    // order.
                    val drawableRes = listOf(R.drawable.icon_chat_idcard_rz, R.drawable.icon_chat_idcard_address, R.drawable.icon_chat_idcard_about, R.drawable.icon_chat_idcard_picture)
                    val vItemView = listOf<TextView>(containerView.findViewById(R.id.vItem1), containerView.findViewById(R.id.vItem2), containerView.findViewById(R.id.vItem3), containerView.findViewById(R.id.vItem4))

                    for (index in vItemView.indices) {
                        val drawable = ResourcesCompat.getDrawable(UIUtils.getResources(), drawableRes[index], null)
                        // setCompoundDrawables draws nothing without bounds, so each icon is sized
                        // to its minimum width and height.
                        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                        vItemView[index].setCompoundDrawables(drawable, null, null, null)
                    }


                    Log.d("TAG", "bind: ------userInfoExtra.isAuth-------${it.isAuth}")
                    containerView.findViewById<ImageView>(R.id.vAuthStatus).visibility = if (!it.isAuth) View.GONE else View.VISIBLE
                    containerView.findViewById<ImageView>(R.id.ivRealName).visibility = if (it.realNameStatus == 1) View.VISIBLE else View.GONE
                    containerView.findViewById<ImageView>(R.id.ivPhone).visibility = if (it.isPhoneAuth) View.VISIBLE else View.GONE
                    // Row 1 is shown if any of isPhoneAuth, realNameStatus == 1 or isAuth holds.
                    // For example, with phone false, real name 0 and auth true, the row is
                    // VISIBLE.
                    containerView.findViewById<TextView>(R.id.vItem1).visibility = if (!it.isPhoneAuth) {
                        if (it.realNameStatus != 1) {
                            if (!it.isAuth) View.GONE else View.VISIBLE
                        } else View.VISIBLE
                    } else View.VISIBLE

                    // An addressPrivacy of 1 hides the address even when one is present.
                    if (it.addressPrivacy != 1) {
                        val desc = it.address
                        if (desc.isNullOrEmpty()) {
                            containerView.findViewById<TextView>(R.id.vItem2).visibility = View.GONE
                        } else {
                            containerView.findViewById<TextView>(R.id.vItem2).visibility = View.VISIBLE
                            containerView.findViewById<TextView>(R.id.vItem2).text = desc
                        }
                    } else {
                        containerView.findViewById<TextView>(R.id.vItem2).visibility = View.GONE
                    }

                    // Collects the non-empty age, height and occupation values and joins them with
                    // " | ". For example, age "25", an empty height and occupation "teacher" give
                    // "25岁 | teacher".
                    val item3List = mutableListOf<String>()
                    // Inside apply the receiver is the string, and it again refers to the extra.
                    it.age.takeIf { !it.isNullOrEmpty() }?.apply { item3List.add("${it.age}岁") }
                    it.height.takeIf { !it.isNullOrEmpty() }?.apply { item3List.add("${it.height}") }
                    it.occupation.takeIf { !it.isNullOrEmpty() }?.apply { item3List.add("${it.occupation}") }
                    if (item3List.isEmpty()) {
                        containerView.findViewById<TextView>(R.id.vItem3).visibility = View.GONE
                    } else {
                        containerView.findViewById<TextView>(R.id.vItem3).visibility = View.VISIBLE
                        var concatS = ""
                        for (index in item3List.indices) {
                            concatS += if (index > 0) " | ${item3List[index]}" else item3List[index]
                        }
                        containerView.findViewById<TextView>(R.id.vItem3).text = concatS
                    }

                    // Genders 1 and 2 both set the white rounded background. The chat-with icon
                    // can appear only for 2, and only when SwitchUtil.isChatWith allows it. Other
                    // values leave the background and icon as they were.
                    when (it.gender) {
                        1 -> {
                            containerView.setBackgroundResource(R.drawable.shape_radius_13dp_white)
                            containerView.findViewById<ImageView>(R.id.ivChatWith).visibility = View.GONE
                        }
                        2 -> {
                            containerView.setBackgroundResource(R.drawable.shape_radius_13dp_white)
                            containerView.findViewById<ImageView>(R.id.ivChatWith).visibility = if (SwitchUtil.isChatWith(it.gender)) View.VISIBLE else View.GONE
                        }
                        else -> {
                        }
                    }

                    // 图片列表
                    val photoItem = mutableListOf<String>()
                    // Keeps at most the first four photos. With six photos, only indices 0 to 3
                    // are added.
                    it.photos.takeIf { !it.isNullOrEmpty() }?.apply {
                        if (size <= 4) {
                            photoItem.addAll(this)
                        } else {
                            for (index in 0 until 4) {
                                photoItem.add(this[index])
                            }
                        }
                    }
                    if (photoItem.isNullOrEmpty()) {
                        containerView.findViewById<TextView>(R.id.vItem4).visibility = View.GONE
                        containerView.findViewById<RecyclerView>(R.id.vInfoRecyclerView).visibility = View.GONE
                    } else {
                        containerView.findViewById<TextView>(R.id.vItem4).visibility = View.VISIBLE
                        containerView.findViewById<RecyclerView>(R.id.vInfoRecyclerView).visibility = View.VISIBLE

                        // A new adapter is built on each bind that has photos. It renders the
                        // String URLs with the shared click lambda.
                        val multiTypeAdapter = containerView.findViewById<RecyclerView>(R.id.vInfoRecyclerView)
                        MultiTypeAdapter().apply {
                            register(String::class.java, OtherUserInfoImgBinder(clickEvent))
                            items = photoItem
                        }.also {
                            multiTypeAdapter.adapter = it
                        }
                    }
                }

                // itemView is the same view as containerView. The card is hidden when all four
                // rows are GONE. This check runs only for CustomUserInfoMessage content.
                itemView.visibility = if (arrayListOf(containerView.findViewById<TextView>(R.id.vItem1),
                                containerView.findViewById<TextView>(R.id.vItem2),
                                containerView.findViewById<TextView>(R.id.vItem3),
                                containerView.findViewById<TextView>(R.id.vItem4)).any { it.visibility !=View.GONE}) View.VISIBLE else View.GONE
            }
        }

        /**
         * Returns null for null or empty info. Otherwise it optionally wraps the text in the color
         * format string, then in the formatRes string.
         */
        private fun handleOtherInfo(info: String?, formatRes: Int? = null, color: String? = null): String? {
            if (info.isNullOrEmpty()) return null
            var otherString = info!!

            // normalizeHexColor is called only for a non-null color, so a null color stays null.
            val normalizeHexColor = color?.let { UIUtils.normalizeHexColor(color) } ?: color

            if (null != color) {
                otherString = String.format(UIUtils.getString(R.string.user_info_location_color_wrap), normalizeHexColor, otherString)
            }
            return if (null != formatRes) {
                String.format(UIUtils.getString(formatRes), otherString)
            } else otherString
        }
    }
}
