/*
 * Shows room chat rows from other senders and styles the bubble from the sender's data. bind
 * accepts only a V2TIMMessage that has a group ID and a custom element to convert. It runs the
 * base bind, then styles the bubble. A sender with a VIP level and a matching LocalTagsSource
 * entry gets a remotely loaded bubble image and the entry's text colour. Other senders get fixed
 * colours, with a bubble chosen by gift effect or image content. Family frame and medal images are
 * loaded last. showRedPackageMessage swaps the packet bubble and icon by opened state.
 */
package com.gj.rong.room.itembinder

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.NinePatchDrawable
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import com.gj.basemodule.image.EmptyImageLoadCallback
import com.gj.basemodule.image.ImageLoaderFacade
import com.gj.basemodule.lovestory.AppLocalConfig
import com.gj.rong.R
import com.gj.rong.conversations.convertPri2MessageContent
import com.gj.rong.room.message.RedPackageInfo
import com.gj.rong.room.message.RoomCustomerMessage
import com.gj.rong.route.LocalTagsSource
import com.tencent.imsdk.v2.V2TIMMessage

import kotlinx.android.synthetic.main.rong_item_room_message_others.*

import tv.zenlemex.core.util.UiUtils

class RoomOtherMsgHolder(view: View, override val onMsgClickListener: RoomMessageHolderBase.OnMsgClickListener?, override val onMsgListener: RoomMessageHolderBase.OnMsgListener, roomType: Int) : RoomMessageHolderBase(view, onMsgClickListener, onMsgListener, roomType) {

    /**
     * After the base handling, the drawables depend on two things. If AppLocalConfig records this
     * packet id as opened, the "get" drawables are used, otherwise the "send" ones. Type 2 selects
     * the _pt variants, and every other type selects _psq.
     */
    override fun showRedPackageMessage(redPackageData: RedPackageInfo) {
        super.showRedPackageMessage(redPackageData)
        if (AppLocalConfig.getInstance().isRedPackageOpened(redPackageData.id.toString())) {
            rlRedPackageMessage.setBackgroundResource(
                    if (redPackageData.type == 2)
                        R.drawable.bg_family_get_redpacket_others_pt
                    else
                        R.drawable.bg_family_get_redpacket_others_psq)

            (ivRedPackage as ImageView).setImageResource(
                    if (redPackageData.type == 2)
                        R.drawable.icon_family_get_redpacket_pt
                    else
                        R.drawable.icon_family_get_redpacket_psq)

        } else {
            rlRedPackageMessage.setBackgroundResource(
                    if (redPackageData.type == 2)
                        R.drawable.bg_family_send_redpacket_others_pt
                    else
                        R.drawable.bg_family_send_redpacket_others_psq)

            (ivRedPackage as ImageView).setImageResource(
                    if (redPackageData.type == 2)
                        R.drawable.icon_family_send_redpacket_pt
                    else
                        R.drawable.icon_family_send_redpacket_psq)
        }
    }


    override fun bind(messageData: Any, preMessage: Any?, linkAble: Boolean, mActivity: Activity) {

        // Conversion happens only for a V2TIMMessage that carries a custom element. Any other
        // input, or a missing custom element, leaves message null.
        val message = when (messageData) {
            is V2TIMMessage -> when (messageData.customElem) {
                null -> null
                else -> convertPri2MessageContent(messageData)
            }

            else -> null
        }

        val groupId = when (messageData) {
            is V2TIMMessage -> messageData.groupID
            else -> null
        }
        // Messages without a group id, or with no custom element to convert, hide the row:
        // neither the base bind nor any styling runs.
        if (groupId.isNullOrEmpty() || message == null) {
            itemView.visibility = View.GONE
            return
        }
        // Only converted content that is a RoomCustomerMessage gets the styling below. Other
        // converted types receive just the base bind.
        super.bind(messageData, preMessage, linkAble, mActivity)
        (message as? RoomCustomerMessage)?.let {
            //其他消息
            var imageUrl: String? = null
            // Decoration needs a message that is neither a red packet nor an image. The sender
            // must have a non-zero vipLevel and mbId, and LocalTagsSource must hold an entry at
            // mbId - 1, so mbId 1 reads index 0. A missing extra or user counts as 0 and falls to
            // the else branch.
            if ((!it.isRedPackageMsg()) &&
                    (!it.isImgMsg()) &&
                    (it.extra?.user?.vipLevel ?: 0) != 0 &&
                    (it.extra?.user?.mbId ?: 0) != 0 &&
                    LocalTagsSource.getItem((it.extra?.user?.mbId ?: 0) - 1) != null) {
                val mbData = LocalTagsSource.getItem((it.extra?.user?.mbId ?: 0) - 1)
                mbData?.let { mbDataE ->
                    imageUrl = "${mbDataE.leftImg9 ?: ""}"
                    // The URL is stored as the view tag before loading starts. The callback
                    // compares against it to tell whether the row still expects this image.
                    llTextPicGIf.tag = imageUrl
                    ImageLoaderFacade.getInstance().loadWithCallback(
                            mActivity,
                            imageUrl.orEmpty(),
                            Target.SIZE_ORIGINAL,
                            Target.SIZE_ORIGINAL,
                            object : EmptyImageLoadCallback() {
                                override fun onLoadStarted(resource: Drawable) {
                                    // Only a BitmapDrawable is used, because its bitmap is set
                                    // as the bubble background; any other drawable type leaves
                                    // the background as it was.
                                    if (resource is BitmapDrawable) {
                                        val bitmap: Bitmap = resource.bitmap
                                        // Skip results for a row that has been rebound to another image meanwhile
                                        if (imageUrl == llTextPicGIf.tag) {
                                            // Normal margins and padding are applied only when a
                                            // matching bitmap arrives. Until then the layout stays
                                            // as the previous bind left it.
                                            initNormalMarginOrPadding()
                                            llTextPicGIf.setBackgroundDrawable(
                                                    BitmapDrawable(UiUtils.getResources(), bitmap))
                                        }
                                    }
                                }
                            })
                    (tvContent as TextView).setTextColor(Color.parseColor(mbDataE.color))
                    // The text colours come straight from the entry's colour string and are set
                    // right away, without waiting for the image. Color.parseColor throws
                    // IllegalArgumentException on a string it cannot parse.
                    tvGiftUserName.setTextColor(Color.parseColor(mbDataE.color))
                    (tvLuckyBox as TextView).setTextColor(Color.parseColor(mbDataE.color))
                    (tvGiftNameCount as TextView).setTextColor(Color.parseColor(mbDataE.color))
                }
            } else {
                (tvContent as TextView).setTextColor(UiUtils.getColorById(R.color.rong_text_color_333333))
                // The undecorated path uses fixed colours and the special margins, where the
                // bubble has no horizontal padding.
                initSpecialMarginOrPadding()
                tvGiftUserName.setTextColor(UiUtils.getColorById(R.color.rong_text_color_333333))
                (tvLuckyBox as TextView).setTextColor(UiUtils.getColorById(R.color.a_text_color_666666))
                (tvGiftNameCount as TextView).setTextColor(UiUtils.getColorById(R.color.rong_list_gift))
                // A gift with either an androidEffect or an androidVapEffect gets the gift bubble.
                // Otherwise the background depends on whether msgInfo has an image URI.
                if (it.extra?.gift != null
                        && (!it.extra.gift.androidEffect.isNullOrEmpty()
                                || !it.extra.gift.androidVapEffect.isNullOrEmpty())
                ) {
                    llTextPicGIf.setBackgroundDrawable(
                            UiUtils.getResources().getDrawable(R.drawable.bg_talk_me_gift))

                } else {
                    llTextPicGIf.setBackgroundDrawable(
                            getMessageBackgroundDrawable(!it.extra?.msgInfo?.imageUri.isNullOrEmpty()
                            )
                    )
                }

            }
            //家族信息
            it.extra?.user?.let { user ->
                user.familyFrame?.let { familyFrame ->
                    Glide.with(itemView.context)
                            .load(familyFrame)
                            .into((ivFamilyFrame as ImageView))
                }
                // Frame and medal are each loaded only when the user supplies a value; a null
                // value skips that Glide call.
                user.familyMedal?.let { familyMedal ->
                    Glide.with(itemView.context)
                            .load(familyMedal)
                            .into((ivFamilyMedal as ImageView))
                }
            }
        }


    }

    /**
     * Image messages get a transparent colour drawable. All others get the bg_talk_others bubble
     * drawable.
     */
    protected fun getMessageBackgroundDrawable(isImage: Boolean): Drawable? {
        if (isImage) {
            return ColorDrawable(Color.TRANSPARENT)
        } else {
            return UiUtils.getResources().getDrawable(R.drawable.bg_talk_others)
        }
    }

    /**
     * A fresh LayoutParams replaces the old one, so both rules must be re-added each time. The
     * content group sits after the avatar and below the user info, with 4dp start and 5dp top
     * margins. The bubble gets only 3dp vertical padding.
     */
    private fun initSpecialMarginOrPadding() {
        val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.setMargins(UiUtils.dpToPx(4), UiUtils.dpToPx(5), 0, 0)
        layoutParams.addRule(RelativeLayout.END_OF, R.id.rlAvatar)
        layoutParams.addRule(RelativeLayout.BELOW, R.id.llUserInfo)
        (group_content as RelativeLayout).setLayoutParams(layoutParams)
        llTextPicGIf.setPadding(0, UiUtils.dpToPx(3), 0, UiUtils.dpToPx(3))
    }

    /**
     * Same placement as the special variant, with a 1dp start margin and a 3dp top margin. It adds
     * 5dp horizontal padding inside the decorated bubble.
     */
    private fun initNormalMarginOrPadding() {
        val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.setMargins(UiUtils.dpToPx(1), UiUtils.dpToPx(3), 0, 0)
        layoutParams.addRule(RelativeLayout.END_OF, R.id.rlAvatar)
        layoutParams.addRule(RelativeLayout.BELOW, R.id.llUserInfo)
        (group_content as RelativeLayout).setLayoutParams(layoutParams)
        llTextPicGIf.setPadding(UiUtils.dpToPx(5), UiUtils.dpToPx(3), UiUtils.dpToPx(5), UiUtils.dpToPx(3))
    }


}
