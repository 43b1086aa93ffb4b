/*
 * Renders custom notification messages as hint rows, some of which contain tappable, colored and
 * underlined link text. bind converts the item to a MessageContent and keeps it in the holder. If
 * it is a CustomNotifMessage, the first true flag of its extra picks the text layout: verify,
 * intimacy call, bilk tips, bilk tips 2, call, recharge task, or otherwise HTML. An optional image
 * and the shared background are then applied. Link parts post EventBus events or open customer
 * service, taps on the whole text go through onContentClick, and any other content collapses the
 * row to zero size.
 */
package com.gj.rong.itembinder;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.calridex.common.CustomerServiceUtil;
import com.lormedex.calridex.support.StringUtils;
import com.gj.basemodule.BaseApp;
import com.gj.basemodule.image.ImageLoaderFacade;
import com.gj.rong.R;
import com.gj.rong.event.OnIntimacyCallEvent;
import com.gj.rong.event.OnIntimacyHelpEvent;
import com.gj.rong.event.OnJumpToCallBackEvent;
import com.gj.rong.event.OnRealVerifyClickEvent;
import com.gj.rong.event.OnRechargeTaskNoteEvent;
import com.gj.rong.event.OnRechargeTaskTipEvent;
import com.gj.rong.event.OnVerifyClickEvent;
import com.gj.rong.message.CustomNotifMessage;
import com.gj.rong.model.CustomNotiExtra;
import com.gj.rong.rongTim.MessageContent;
import com.gj.rong.utils.MessageUtils;

import org.greenrobot.eventbus.EventBus;

import me.drakeet.multitype.ItemViewBinder;
import tv.zenlemex.core.util.UiUtils;

public class InformationMessageBinder extends ItemViewBinder {

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        // The cast holds because createViewHolder only produces InformationMessageViewHolder.
        bindInformationHolder((InformationMessageViewHolder) holder, item);
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @NonNull
    protected InformationMessageViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new InformationMessageViewHolder(inflater.inflate(R.layout.item_rong_information_message, parent, false));
    }

    protected void bindInformationHolder(@NonNull InformationMessageViewHolder holder, @NonNull Object item) {
        holder.bind(item);
    }

    static class InformationMessageViewHolder extends RecyclerView.ViewHolder {

        Object item;
        TextView contentText;
        ImageView giftIcon;
        /**
         * Content from the latest bind; onContentClick reads it, so the click handler depends on
         * bind having run first.
         */
        private MessageContent content;

        public InformationMessageViewHolder(View itemView) {
            super(itemView);
            contentText = itemView.findViewById(R.id.tv_content);
            giftIcon = itemView.findViewById(R.id.iv_gift);
            // This listener handles taps on the whole text; link spans in the branches of bind
            // handle their own taps through LinkMovementMethod.
            contentText.setOnClickListener(this::onContentClick);
        }

        /**
         * 内容区域点击
         */
        private void onContentClick(View view) {
            // Assumes the last bound content is a CustomNotifMessage; rows bound to other content
            // are GONE and cannot be tapped.
            CustomNotiExtra extra = ((CustomNotifMessage) content).getExtra();
            // Checked in this order, so an extra with both flags only posts OnVerifyClickEvent; an
            // extra with neither flag ignores the tap.
            if (extra.isVerify()) {
                // 提示认证 里面的文字点击
                EventBus.getDefault().post(new OnVerifyClickEvent());
            } else if (extra.isRealVerify()) {
                // 提示实名认证 里面的文字点击
                EventBus.getDefault().post(new OnRealVerifyClickEvent());
            }
        }

        public void bind(Object item) {
            this.item = item;
            content = MessageUtils.toMessageContent(item);
            if (content instanceof CustomNotifMessage) {
                // Width and height are restored here because the same view may have been collapsed
                // to 0×0 by the non-notification branch in an earlier bind.
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                lp.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                lp.width = RecyclerView.LayoutParams.MATCH_PARENT;
                itemView.setVisibility(View.VISIBLE);
                itemView.setLayoutParams(lp);
                CustomNotifMessage customNotifMessage = (CustomNotifMessage) content;

                CustomNotiExtra extra = customNotifMessage.getExtra();
                // Only the first true flag in this chain builds the text, so an extra that is both
                // verify and call shows the verify text.
                if (extra.isVerify()) {
                    // 提示认证
                    String firstText = UiUtils.getString(R.string.im_verify_1);
                    String secondText = UiUtils.getString(R.string.im_verify_2);
                    String totalText = firstText + secondText;
                    // Spans are placed by offsets in the joined string; e.g. with a 5-character
                    // first part and a 3-character second part, white covers [0,5) and the colored
                    // underline covers [5,8). This branch adds no ClickableSpan, so its tap is
                    // handled by onContentClick.
                    SpannableString ss = new SpannableString(totalText);
                    // 设置第一段文本的颜色
                    ss.setSpan(new ForegroundColorSpan(Color.WHITE), 0, firstText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // 设置第二段文本的颜色和下划线
                    ss.setSpan(new ForegroundColorSpan(UiUtils.getColorById(R.color.rong_verify)), firstText.length(), totalText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new UnderlineSpan(), firstText.length(), totalText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    contentText.setText(ss);
                } else if (extra.isIntimacyCall()) {
                    String text1 = UiUtils.getString(R.string.msg_intimacy_1);
                    String text2 = UiUtils.getString(R.string.msg_intimacy_2);
                    String text3 = UiUtils.getString(R.string.msg_intimacy_3);
                    String text4 = UiUtils.getString(R.string.msg_intimacy_4);
                    // The four parts alternate plain white text and colored, underlined links.
                    // Each part is its own SpannableString with spans over its full range, so
                    // appending keeps every span on its part whatever the other parts' lengths.
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                    SpannableString spannableString1 = new SpannableString(text1);
                    spannableString1.setSpan(new ForegroundColorSpan(Color.WHITE), 0, text1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    SpannableString spannableString2 = new SpannableString(text2);
                    spannableString2.setSpan(new ForegroundColorSpan(UiUtils.getColorById(R.color.rong_verify)), 0, text2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString2.setSpan(new ClickableLinkSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            // The second part's link posts OnIntimacyCallEvent; the fourth part's
                            // link posts OnIntimacyHelpEvent.
                            EventBus.getDefault().post(new OnIntimacyCallEvent());
                        }
                    }, 0, text2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString2.setSpan(new UnderlineSpan(), 0, text2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    SpannableString spannableString3 = new SpannableString(text3);
                    spannableString3.setSpan(new ForegroundColorSpan(Color.WHITE), 0, text3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    SpannableString spannableString4 = new SpannableString(text4);
                    spannableString4.setSpan(new ForegroundColorSpan(UiUtils.getColorById(R.color.rong_verify)), 0, text4.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString4.setSpan(new ClickableLinkSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            EventBus.getDefault().post(new OnIntimacyHelpEvent());
                        }
                    }, 0, text4.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString4.setSpan(new UnderlineSpan(), 0, text4.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableStringBuilder.append(spannableString1);
                    spannableStringBuilder.append(spannableString2);
                    spannableStringBuilder.append(spannableString3);
                    spannableStringBuilder.append(spannableString4);
                    contentText.setText(spannableStringBuilder);
                    // LinkMovementMethod is needed for a ClickableSpan's onClick to fire. It stays
                    // set on this recycled TextView in later binds, because no branch clears it.
                    contentText.setMovementMethod(LinkMovementMethod.getInstance());
                } else if (extra.isBilkTips()) {
                    String text1 = UiUtils.getString(R.string.msg_bilk_tips_1);
                    if (!TextUtils.isEmpty(customNotifMessage.getContent())) {
                        // Message content, when present, goes before the tip on its own line. For
                        // example, content A gives A, then a newline, then the tip text, all under
                        // the white span.
                        text1 = customNotifMessage.getContent() + "\n" +text1;
                    }
                    String text2 = UiUtils.getString(R.string.msg_bilk_tips_2);
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                    SpannableString spannableString1 = new SpannableString(text1);
                    spannableString1.setSpan(new ForegroundColorSpan(Color.WHITE), 0, text1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    SpannableString spannableString2 = new SpannableString(text2);
                    spannableString2.setSpan(new ForegroundColorSpan(UiUtils.getColorById(R.color.rong_verify)), 0, text2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString2.setSpan(new ClickableLinkSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            // Opens customer service from the activity held by BaseApp's
                            // current-activity reference, cast to Activity.
                            CustomerServiceUtil.INSTANCE.toServiceActivity((Activity) BaseApp.getCurrentActivityRef().get());
                        }
                    }, 0, text2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString2.setSpan(new UnderlineSpan(), 0, text2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableStringBuilder.append(spannableString1);
                    spannableStringBuilder.append(spannableString2);
                    contentText.setText(spannableStringBuilder);
                    contentText.setMovementMethod(LinkMovementMethod.getInstance());
                } else if (extra.isBilkTips2()) {
                    String text1 = UiUtils.getString(R.string.msg_bilk_tips_1);
                    String text2 = UiUtils.getString(R.string.msg_bilk_tips_2);
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                    SpannableString spannableString1 = new SpannableString(text1);
                    spannableString1.setSpan(new ForegroundColorSpan(Color.WHITE), 0, text1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    SpannableString spannableString2 = new SpannableString(text2);
                    spannableString2.setSpan(new ForegroundColorSpan(UiUtils.getColorById(R.color.rong_verify)), 0, text2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString2.setSpan(new ClickableLinkSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            CustomerServiceUtil.INSTANCE.toServiceActivity((Activity) BaseApp.getCurrentActivityRef().get());
                        }
                    }, 0, text2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString2.setSpan(new UnderlineSpan(), 0, text2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableStringBuilder.append(spannableString1);
                    spannableStringBuilder.append(spannableString2);
                    if (!TextUtils.isEmpty(customNotifMessage.getContent())) {
                        spannableStringBuilder.append("\n").append(customNotifMessage.getContent());
                    }
                    contentText.setText(spannableStringBuilder);
                    contentText.setMovementMethod(LinkMovementMethod.getInstance());
                } else if (extra.isCall()) {
                    // The first part is the message's own content rather than a string resource.
                    String text1 = customNotifMessage.getContent();
                    String text2 = UiUtils.getString(R.string.video_call_cancel_tips_2);
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                    SpannableString spannableString1 = new SpannableString(text1);
                    spannableString1.setSpan(new ForegroundColorSpan(Color.WHITE), 0, text1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    SpannableString spannableString2 = new SpannableString(text2);
                    spannableString2.setSpan(new ForegroundColorSpan(UiUtils.getColorById(R.color.rong_verify)), 0, text2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString2.setSpan(new ClickableLinkSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            // Repeated quick taps are dropped; otherwise a video call maps to 0
                            // and any other call to 1 in OnJumpToCallBackEvent.
                            if (UiUtils.isRapidCall()) return;
                            EventBus.getDefault().post(new OnJumpToCallBackEvent(extra.isVideoCall() ? 0 : 1));
                        }
                    }, 0, text2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString2.setSpan(new UnderlineSpan(), 0, text2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableStringBuilder.append(spannableString1);
                    spannableStringBuilder.append(spannableString2);
                    contentText.setText(spannableStringBuilder);
                    contentText.setMovementMethod(LinkMovementMethod.getInstance());
                } else if (extra.isRechargeTask()) {
                    // Same four-part layout as the intimacy branch; the second link posts
                    // OnRechargeTaskTipEvent(true) and the fourth posts OnRechargeTaskNoteEvent.
                    String text1 = UiUtils.getString(R.string.msg_recharge_task_1);
                    String text2 = UiUtils.getString(R.string.msg_recharge_task_2);
                    String text3 = UiUtils.getString(R.string.msg_recharge_task_3);
                    String text4 = UiUtils.getString(R.string.msg_recharge_task_4);
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                    SpannableString spannableString1 = new SpannableString(text1);
                    spannableString1.setSpan(new ForegroundColorSpan(Color.WHITE), 0, text1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    SpannableString spannableString2 = new SpannableString(text2);
                    spannableString2.setSpan(new ForegroundColorSpan(UiUtils.getColorById(R.color.rong_verify)), 0, text2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString2.setSpan(new ClickableLinkSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            EventBus.getDefault().post(new OnRechargeTaskTipEvent(true));
                        }
                    }, 0, text2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString2.setSpan(new UnderlineSpan(), 0, text2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    SpannableString spannableString3 = new SpannableString(text3);
                    spannableString3.setSpan(new ForegroundColorSpan(Color.WHITE), 0, text3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    SpannableString spannableString4 = new SpannableString(text4);
                    spannableString4.setSpan(new ForegroundColorSpan(UiUtils.getColorById(R.color.rong_verify)), 0, text4.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString4.setSpan(new ClickableLinkSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            EventBus.getDefault().post(new OnRechargeTaskNoteEvent());
                        }
                    }, 0, text4.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString4.setSpan(new UnderlineSpan(), 0, text4.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableStringBuilder.append(spannableString1);
                    spannableStringBuilder.append(spannableString2);
                    spannableStringBuilder.append(spannableString3);
                    spannableStringBuilder.append(spannableString4);
                    contentText.setText(spannableStringBuilder);
                    contentText.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    // Fallback for extras with none of the flags above: the content is parsed as
                    // HTML, so markup in it shapes the text. A real-verify extra with no other
                    // flag lands here, and its tap reaches onContentClick.
                    String content = customNotifMessage.getContent();
                    contentText.setText(Html.fromHtml(content));
                }
                // The image view is shown or hidden on every bind so a recycled row does not keep
                // a previous message's image.
                if (!StringUtils.isNullOrEmpty(extra.imageUri)) {
                    ImageLoaderFacade.getInstance().loadPlain(UiUtils.getContext(), giftIcon, extra.imageUri);
                    giftIcon.setVisibility(View.VISIBLE);
                } else {
                    giftIcon.setVisibility(View.GONE);
                }
                // Background and start gravity are applied to every notification layout, whichever
                // branch built the text.
                contentText.setBackgroundResource(R.drawable.bg_rong_hint_message);
                contentText.setGravity(Gravity.START);
            } else {
                // Non-notification content collapses the row to 0×0 and GONE so it takes no space
                // in the list; the notification branch undoes this when the view is reused.
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                lp.height = 0;
                lp.width = 0;
                itemView.setVisibility(View.GONE);
                itemView.setLayoutParams(lp);
            }
        }
    }

    /**
     * Base for the link spans in bind; subclasses only supply onClick.
     */
    public abstract static class ClickableLinkSpan extends ClickableSpan {

        @Override
        public void updateDrawState(TextPaint ds) {
            // linkColor must be set before calling super.updateDrawState, because ClickableSpan's
            // default drawing uses linkColor as the text color and adds the underline.
            ds.linkColor = UiUtils.getColorById(R.color.rong_verify);
            super.updateDrawState(ds);
        }
    }
}
