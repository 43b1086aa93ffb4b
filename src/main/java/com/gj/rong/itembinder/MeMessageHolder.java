/*
 * Renders the current user's own chat message on top of the OthersMessageHolder base. After the
 * base bind, it maps the local send status to the spinner and error icon, picks a vip badge and
 * chooses the bubble. The vip level and mbId come from the extra of a custom, auto-greet or call
 * message, or else from the sender's comma-separated rt string. When both are set and
 * LocalTagsSource has an entry for the mbId, the bubble is a remotely loaded nine-patch image with
 * the entry's text color; otherwise the default, gift or transparent bubble is used with dark
 * text.
 */
package com.gj.rong.itembinder;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.basemodule.image.EmptyImageLoadCallback;
import com.gj.basemodule.image.ImageLoaderFacade;
import com.gj.basemodule.model.LocalBean;
import com.gj.rong.R;
import com.gj.rong.intimacy2.MessageIntimacyKt;
import com.gj.rong.message.CustomAutoGreetMessage;
import com.gj.rong.message.CustomCallMessage;
import com.gj.rong.message.CustomerMessage;
import com.gj.rong.message.MessageTypeChecks;
import com.gj.rong.message.PlainMessage;
import com.gj.rong.model.CustomExtra;
import com.gj.rong.rongTim.TextMessage;
import com.gj.rong.route.LocalTagsSource;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.List;

import tv.zenlemex.core.util.UiUtils;

/**
 * 自己的消息
 */
public class MeMessageHolder extends OthersMessageHolder {

    private static final String TAG = "MeMessageHolder";
    private      TextView       messageText2;//多级文字内容控件
    private      LinearLayout   contentLayout;
    private      ImageView      errorIcon;      //发送错误图标
    private      ImageView      vipLogo;//vip信息

    /**
     * The listener may be null; it is only read when the error icon is tapped.
     */
    public MeMessageHolder(View itemView, ErrorIconClickListener listener, OthersMessageHolder.MenuListener menuListener) {
        super(itemView, menuListener);
        errorIcon = itemView.findViewById(R.id.iv_error);
        vipLogo = itemView.findViewById(R.id.ivVipLogo);
        contentLayout = itemView.findViewById(R.id.group_content);
        messageText2 = itemView.findViewById(R.id.tv_message);
        // Taps on the failure icon go through onLongClick, which drops them when no listener was
        // given or when UiUtils.isRapidCall() returns true.
        errorIcon.setOnClickListener(v -> onLongClick(listener, v));
    }

    private void onLongClick(ErrorIconClickListener listener, View v) {
        if (listener == null) return;
        if (UiUtils.isRapidCall()) return;
        // Reports the inherited message field, so the callback gets the object from the latest
        // bind.
        listener.onErrorIconClick(this.message);
    }

    @Override
    public void bind(Object message, IMUserInfo otherUserInfo, boolean checkMode, List<V2TIMMessage> t1) {
        // The base bind runs first, and the code below then sets the status icons, vip badge, text
        // colors and bubble for this message.
        super.bind(message, otherUserInfo, checkMode, t1);
        if (message instanceof V2TIMMessage) {
            PlainMessage localExtra = MessageIntimacyKt.getLocalExtra((V2TIMMessage) message);
            // A missing local extra counts as status 0 and falls to default, which hides both the
            // spinner and the error icon; messages that are not V2TIMMessage leave both views as
            // they were.
            switch (localExtra != null ? localExtra.getSendStatus() : 0) {
                case 1: // 发送中
                    errorIcon.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                case 2: // 发送成功
                    errorIcon.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    break;
                case 3: // 发送失败
                    errorIcon.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    break;
                default:
                    progressBar.setVisibility(View.GONE);
                    errorIcon.setVisibility(View.GONE);
                    break;
            }
        }

        // Both stay 0 unless a source below supplies them; vip 0 hides the badge, and either value
        // at 0 forces the default bubble.
        int vip = 0;
        int mbId = 0;
        //设置会员和spid
        if (this.content instanceof CustomerMessage) {
            CustomerMessage customerMessage = (CustomerMessage) this.content;
            if (customerMessage.getExtra() != null && customerMessage.getExtra().msgInfo != null) {
                vip = customerMessage.getExtra().msgInfo.vipLevel;
                mbId = customerMessage.getExtra().msgInfo.mbId;
            }
        } else if (this.content instanceof CustomAutoGreetMessage) {
            CustomAutoGreetMessage autoGreetMessage = (CustomAutoGreetMessage) this.content;
            if (autoGreetMessage.getExtra() != null && autoGreetMessage.getExtra().msgInfo != null) {
                vip = autoGreetMessage.getExtra().msgInfo.vipLevel;
                mbId = autoGreetMessage.getExtra().msgInfo.mbId;
            }
        } else if (this.content instanceof CustomCallMessage) {
            CustomCallMessage callMessage = (CustomCallMessage) this.content;
            if (callMessage.extra != null && callMessage.extra.msgInfo != null) {
                vip = callMessage.extra.msgInfo.vipLevel;
                mbId = callMessage.extra.msgInfo.mbId;
            }
        } else if (null != this.content && null != this.content.getUserInfo() && null != this.content.getUserInfo().getRt()) {
            String rt = this.content.getUserInfo().getRt();
            if (!rt.isEmpty()) {
                // rt holds the vip level and mbId separated by a comma; for example, "2,5" gives
                // vip 2 (season badge) and mbId 5.
                vip = Integer.parseInt(this.content.getUserInfo().getRt().split(",")[0]);
                mbId = Integer.parseInt(this.content.getUserInfo().getRt().split(",")[1]);
            }
        }

        // In check mode the badge is left untouched and keeps whatever visibility the view already
        // had.
        if (!AppConfig.getInstance().isCheckMode()) {
            // Levels 1 and 4 share the monthly badge, 2 is seasonal and 3 is yearly; any other
            // value, including 0, hides it.
            if (vip == 1 || vip == 4) {
                vipLogo.setVisibility(View.VISIBLE);
                vipLogo.setImageResource(R.drawable.icon_vip_month);
            } else if (vip == 2) {
                vipLogo.setVisibility(View.VISIBLE);
                vipLogo.setImageResource(R.drawable.icon_vip_season);
            } else if (vip == 3) {
                vipLogo.setVisibility(View.VISIBLE);
                vipLogo.setImageResource(R.drawable.icon_vip_year);
            } else {
                vipLogo.setVisibility(View.GONE);
            }
        }

        // mbId is 1-based, so mbId 1 reads item 0; the lookup runs before the guard, even for mbId
        // 0, but its result is used only when mbId > 0 and the entry is non-null.
        LocalBean.MbListDTO mbListDTO = LocalTagsSource.getItem(mbId - 1);
        // The custom bubble needs a vip level, a positive mbId and a found entry. It applies only
        // to non-image CustomerMessage, TextMessage, call, auto-greet or audio content, and never
        // to auto-greet images.
        if (vip != 0 && mbId > 0
                && ((this.content instanceof CustomerMessage && ((CustomerMessage) this.content).type != CustomerMessage.CUSTOM_TYPE_IMAGE)
                || (this.content instanceof TextMessage)
                || (this.content instanceof CustomCallMessage)
                || (this.content instanceof CustomAutoGreetMessage)
                || MessageTypeChecks.hasAudioMessage(message))
                && null != mbListDTO && !MessageTypeChecks.hasAutoGreetImage(this.content)) {
            //设置背景图片
            ImageLoaderFacade.getInstance().loadWithCallback(UiUtils.getContext(), mbListDTO.rightImg9, Integer.MIN_VALUE, Integer.MIN_VALUE,
                    new EmptyImageLoadCallback() {
                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                            super.onLoadStarted(placeholder);
                            // Only a BitmapDrawable placeholder changes the row. It switches to
                            // the side-padded layout and wraps the bitmap in a NinePatchDrawable
                            // when it carries a nine-patch chunk, so the image stretches by its
                            // patch rules; otherwise it uses a plain BitmapDrawable.
                            if (placeholder != null && placeholder instanceof BitmapDrawable) {
                                Bitmap bitmap = ((BitmapDrawable) placeholder).getBitmap();
                                setOthersBubbleLayout();
                                contentLayout.setBackgroundDrawable(bitmap.getNinePatchChunk() != null ? new android.graphics.drawable.NinePatchDrawable(UiUtils.getResources(), bitmap, bitmap.getNinePatchChunk(), new android.graphics.Rect(), null) : new BitmapDrawable(UiUtils.getResources(), bitmap));
                            }
                        }
                    });
            //设置spid字体颜色
            messageText2.setTextColor(Color.parseColor(mbListDTO.color));
            // The speaker icon shares the entry's text color; Color.parseColor throws
            // IllegalArgumentException when color is not a parseable color string.
            speakerView.setColor(Color.parseColor(mbListDTO.color));
        } else {
            //设置字体颜色
            messageText2.setTextColor(UiUtils.getColorById(R.color.rong_text_color_333333));
            speakerView.setColor(UiUtils.getColorById(R.color.rong_text_color_333333));
            // The default path restores the standard layout, since a recycled row may still carry
            // the custom bubble layout.
            setMeBubbleLayout();
            boolean transparentBubble = false;
            if (this.content instanceof CustomAutoGreetMessage) {
                CustomExtra extra = ((CustomAutoGreetMessage) this.content).getExtra();
                // An auto-greet message drops its bubble when msgInfo.needsBubble() is false; a
                // missing extra or msgInfo keeps the bubble.
                transparentBubble = extra != null && extra.msgInfo != null && !extra.msgInfo.needsBubble();
            } else if (this.content instanceof CustomerMessage) {
                // Image CustomerMessages get a transparent bubble.
                transparentBubble = ((CustomerMessage) this.content).type == CustomerMessage.CUSTOM_TYPE_IMAGE;

                // A gift message (messageType 11) whose gift has a non-empty Android or VAP effect
                // gets the gift bubble, and the return skips the default bubble below.
                if (((CustomerMessage) this.content).getExtra() != null
                        && ((CustomerMessage) this.content).getExtra().msgInfo != null
                        && ((CustomerMessage) this.content).getExtra().msgInfo.messageType == 11
                        && ((CustomerMessage) this.content).getExtra().gift != null
                        && (!TextUtils.isEmpty(((CustomerMessage) this.content).getExtra().gift.androidEffect)
                        || !TextUtils.isEmpty(((CustomerMessage) this.content).getExtra().gift.androidVapEffect))) {
                    contentLayout.setBackgroundDrawable(UiUtils.getResources().getDrawable(R.drawable.bg_talk_me_gift));
                    return;
                }
            }
            contentLayout.setBackgroundDrawable(getBubbleDrawable(transparentBubble));
        }

    }

    @Override
    protected Drawable getBubbleDrawable(boolean transparentBubble) {
        if (transparentBubble)
            return new ColorDrawable(Color.TRANSPARENT);
        return UiUtils.getResources().getDrawable(R.drawable.bg_talk_me);
    }

    @Override
    protected void setMeBubbleLayout() {
        /* content包：背景气泡 */
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The standard bubble sits 3dp below the top and 7dp left of the avatar, with 3dp vertical
        // padding and none at the sides.
        layoutParams.setMargins(0, UiUtils.dpToPx(3), UiUtils.dpToPx(7), 0);
        // 控件距头像
        layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.rlAvatar);
        contentLayout.setLayoutParams(layoutParams);
        contentLayout.setPadding(0, UiUtils.dpToPx(3), 0, UiUtils.dpToPx(3));
    }

    @Override
    protected void setOthersBubbleLayout() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Used for the remote image bubble: 1dp top and 4dp right margins, plus 5dp side padding.
        layoutParams.setMargins(0, UiUtils.dpToPx(1), UiUtils.dpToPx(4), 0);
        layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.rlAvatar);
        contentLayout.setLayoutParams(layoutParams);
        contentLayout.setPadding(UiUtils.dpToPx(5), UiUtils.dpToPx(3), UiUtils.dpToPx(5), UiUtils.dpToPx(3));
    }

    public interface ErrorIconClickListener {
        /**
         * Called with the holder's current message when its error icon is tapped.
         */
        void onErrorIconClick(Object message);
    }

}
