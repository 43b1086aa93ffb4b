/*
 * Binds notification rows about comments and replies on moments. Each row shows the partner's
 * avatar, an optional time header and one clickable line of text. The binder keeps the message
 * list and partner user info given through its setters and hands both to each holder on bind, so
 * setMessages and setUserInfo need to run before rows bind. The holder converts the message to a
 * CustomDynamicNotifyMessage, compares its timestamp with the previous list item to decide on the
 * time header, and builds the line from the nickname, an action word, the emoji-parsed comment and
 * a detail link; tapping the nickname calls onUserClick and tapping the detail calls
 * onCommentReply.
 */
package com.gj.rong.itembinder;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.rong.R;
import com.gj.rong.emoji.EmojiParser;
import com.gj.rong.message.CustomDynamicNotifyMessage;
import com.gj.rong.rongTim.MessageContent;
import com.gj.rong.utils.DateFormatUtils;
import com.gj.rong.utils.MessageUtils;
import com.tencent.imsdk.v2.V2TIMMessage;
import tv.zenlemex.core.image.ImageManager;

import java.util.List;

import tv.zenlemex.core.util.UiUtils;

/**
 * 动态消息通知的绑定器
 */
public class RongDynamicNotifyItemBinder extends me.drakeet.multitype.ItemViewBinder {
    /**
     * Handed to every holder and called from both clickable spans without a null check, so it must
     * be non-null once rows can be tapped.
     */
    private com.gj.rong.itembinder.RongDynamicNotifyItemBinder.CommentActionListener listener;

    public RongDynamicNotifyItemBinder(com.gj.rong.itembinder.RongDynamicNotifyItemBinder.CommentActionListener listener) {
        this.listener = listener;
    }

    /**
     * The list the adapter shows, which holders use to find the previous item for the time header;
     * its indexes must match adapter positions.
     */
    private List<Object> messages;
    /**
     * The conversation partner whose avatar every row shows; bind reads headPic from it, so it
     * must be set before rows bind.
     */
    private IMUserInfo userInfo;

    public void setMessages(List<Object> messages) {
        this.messages = messages;
    }

    public void setUserInfo(IMUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bindHolder((DynamicNotifyMessageHolder) holder, item);
    }


    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    @NonNull
    protected DynamicNotifyMessageHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new DynamicNotifyMessageHolder(inflater.inflate(R.layout.rong_item_dynamic_notify, parent, false), listener);
    }

    protected void bindHolder(@NonNull DynamicNotifyMessageHolder holder, @NonNull Object message) {
        // Passed on each bind so a recycled holder sees the current list.
        holder.setMessages(this.messages);
        holder.bind(message, userInfo);
    }

    public interface CommentActionListener {
        void onCommentReply(long momentId, long commentId, String nickname);

        void onUserClick(String userId);
    }

    /**
     * Shared look for the clickable nickname and detail parts: the nickname color and no
     * underline, with each use supplying its own onClick.
     */
    public static abstract class NicknameSpan extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(UiUtils.getColorById(R.color.dynamic_nickname));    //改变字体颜色
            ds.setUnderlineText(false);                 //是否需要下划线，默认是true
        }
    }


    public static class DynamicNotifyMessageHolder extends RecyclerView.ViewHolder {
        /**
         * The gap handed to isGapExceeded: 180,000 ms is three minutes.
         */
        private static final int TIME_GAP_MS = 180_000;
        protected Object message;
        private com.gj.rong.itembinder.RongDynamicNotifyItemBinder.CommentActionListener listener;
        private ImageView avatar;
        private TextView contentText;
        private TextView timeText;
        private List<Object> messages;

        public DynamicNotifyMessageHolder(@NonNull View itemView, com.gj.rong.itembinder.RongDynamicNotifyItemBinder.CommentActionListener listener) {
            super(itemView);
            this.listener = listener;
            avatar = itemView.findViewById(R.id.iv_avatar);
            contentText = itemView.findViewById(R.id.tv_message);
            timeText = itemView.findViewById(R.id.tv_time);
        }

        public void bind(Object message, IMUserInfo otherUserInfo) {
            // Stored before the type check, so non-notification messages still replace the
            // previous message.
            this.message = message;
            MessageContent content = MessageUtils.toMessageContent(message);
            // Any other content returns early and leaves the row's views as the previous bind set
            // them.
            if (!(content instanceof CustomDynamicNotifyMessage)) {
                return;
            }
            CustomDynamicNotifyMessage dynamicMessage = (CustomDynamicNotifyMessage) content;

            // TextUtils.isEmpty covers null too, so a missing headPic uses the default avatar
            // directly, without an image request.
            if (TextUtils.isEmpty(otherUserInfo.headPic)) {
                avatar.setImageResource(R.drawable.im_avatar_default);
            } else {
                ImageManager.getInstance().newRequest()
                        .placeholder(R.drawable.im_avatar_default)
                        .error(R.drawable.im_avatar_default)
                        .load(otherUserInfo.headPic)
                        .into(avatar.getContext(), avatar);
            }

            showTime(message);

            // getExtra() and its commentInfo are read without null checks, so every notification
            // must carry both.
            long momentId = dynamicMessage.getExtra().commentInfo.momentId;
            String userId = dynamicMessage.getExtra().commentInfo.userId;
            String nickname = dynamicMessage.getExtra().commentInfo.nickname;
            String actionStr;
            // Type 1 uses the comment wording; every other type uses the reply wording.
            if (dynamicMessage.getExtra().type == 1) {
                actionStr = UiUtils.getString(R.string.dynamic_other_comment);
            } else {
                actionStr = UiUtils.getString(R.string.dynamic_other_reply);
            }
            String contentStr = dynamicMessage.getExtra().commentInfo.content;
            String detailStr = UiUtils.getString(R.string.dynamic_other_reply_detail);

            // The line is built as nickname, action, content and detail in that order, with no
            // separators added between them.
            SpannableStringBuilder msgSp = new SpannableStringBuilder();

            SpannableString nicknameSp = new SpannableString(nickname);
            nicknameSp.setSpan(new ForegroundColorSpan(UiUtils.getColorById(R.color.dynamic_nickname)),
                    0, nickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            nicknameSp.setSpan(new NicknameSpan() {
                                   @Override
                                   public void onClick(@NonNull View widget) {
                                       listener.onUserClick(userId);
                                   }
                               },
                    0, nickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            SpannableString actionSp = new SpannableString(actionStr);
            actionSp.setSpan(new ForegroundColorSpan(UiUtils.getColorById(R.color.a_bg_color_333333)),
                    0, actionStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            SpannableString contentSp = EmojiParser.toSpannable(contentStr);
            contentSp.setSpan(new ForegroundColorSpan(UiUtils.getColorById(R.color.a_bg_color_333333)),
                    0, contentStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            SpannableString detailSp = new SpannableString(detailStr);
            detailSp.setSpan(new ForegroundColorSpan(UiUtils.getColorById(R.color.dynamic_nickname)),
                    0, detailStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            detailSp.setSpan(new NicknameSpan() {
                                 @Override
                                 public void onClick(@NonNull View widget) {
                                     // replyId is read from the captured message at tap time,
                                     // while momentId and nickname were copied at bind.
                                     listener.onCommentReply(momentId, dynamicMessage.getExtra().commentInfo.replyId, nickname);
                                 }
                             },
                    0, detailStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            msgSp.append(nicknameSp);
            msgSp.append(actionSp);
            msgSp.append(contentSp);
            msgSp.append(detailSp);

            contentText.setText(msgSp);
            // ClickableSpans only receive taps when the TextView uses LinkMovementMethod.
            contentText.setMovementMethod(LinkMovementMethod.getInstance());
        }

        public void setMessages(List<Object> messages) {
            this.messages = messages;
        }

        //判断是否需要显示时间
        private void showTime(Object message) {

            try {
                Object lastMessage = null;
                // Position 0 has no previous message, so its time always shows. A holder with no
                // adapter position (-1) makes get(-2) throw, which the catch turns into a hidden
                // time.
                if (getAdapterPosition() != 0) {
                    lastMessage = messages.get(getAdapterPosition() - 1);
                }
                long currMessageTime = 0;
                // A message that is not a V2TIMMessage keeps time 0.
                if (message instanceof V2TIMMessage) {
                    V2TIMMessage thisMessage = (V2TIMMessage) message;
                    // IM timestamps are in seconds; multiplying by 1000 gives the milliseconds
                    // that the formatter and gap check use, so 120 s becomes 120,000 ms.
                    currMessageTime = thisMessage.getTimestamp() * 1000;
                }
                if (lastMessage != null) {
                    long lastMessageTime = 0;
                    if (lastMessage instanceof V2TIMMessage) {
                        V2TIMMessage last = (V2TIMMessage) lastMessage;
                        lastMessageTime = last.getTimestamp() * 1000;
                    }

                    if (DateFormatUtils.isGapExceeded(currMessageTime, lastMessageTime, TIME_GAP_MS)) {
                        timeText.setVisibility(View.VISIBLE);
                        timeText.setText(DateFormatUtils.formatSmartWithTime(currMessageTime, UiUtils.getContext()));
                    } else {
                        timeText.setVisibility(View.GONE);
                    }
                } else {
                    // 头部时间一定显示
                    timeText.setVisibility(View.VISIBLE);
                    timeText.setText(DateFormatUtils.formatSmartWithTime(currMessageTime, UiUtils.getContext()));
                }

            } catch (Exception e) {
                // Any failure, such as a null messages list or an out-of-range index, hides the
                // time instead of crashing the bind.
                timeText.setVisibility(View.GONE);
            }
        }
    }
}
