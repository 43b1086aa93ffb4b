/*
 * Builds the styled one-line summary of a custom chat message. summarize takes the extra and text
 * from the two custom message types and picks a case from the extra's kind. The plain-text case
 * returns early with highlighted text. The other cases may let a helper write spans into the
 * shared builder first, then emoji-expand the chosen text and append it after them. The returned
 * ConvertResult carries the spannable, a flag set for gift greetings, and an accent colour.
 */
package com.gj.rong.summary;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.rong.R2;
import com.gj.rong.message.CustomAutoGreetMessage;
import com.gj.rong.message.CustomerMessage;
import com.gj.rong.message.MessageTypeChecks;
import com.gj.rong.model.CustomExtra;
import com.gj.rong.rongTim.MessageContent;
import com.gj.rong.utils.EmojiImageGetter;
import com.gj.rong.utils.EmojiTextBuilder;
import com.gj.rong.utils.TextHighlighter;
import com.gj.rong.utils.ChatViewUtils;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.UiUtils;

public class MessageSummary {

    /**
     * Only CustomAutoGreetMessage and CustomerMessage supply an extra and text; any other content
     * starts with a null extra and empty text.
     */
    public static ConvertResult summarize(MessageContent messageContent) {
        CustomExtra customExtra = null;
        String strContent = "";
        if (messageContent instanceof CustomAutoGreetMessage) {
            CustomAutoGreetMessage autoGreetMessage = (CustomAutoGreetMessage) messageContent;
            customExtra = autoGreetMessage.getExtra();
            strContent = autoGreetMessage.getContent();
        } else if (messageContent instanceof CustomerMessage) {
            CustomerMessage customerMessage = (CustomerMessage) messageContent;
            customExtra = customerMessage.getExtra();
            strContent = customerMessage.getContent();
        }
        Context context = UiUtils.getContext();
        SpannableStringBuilder summary = new SpannableStringBuilder();
        boolean isImText = false;
        // Stays 0 unless the accent branch below picks a colour.
        int outColor = 0;
        try {
            // Cases are tested in this order, so an extra matching several kinds is summarized by
            // the first one that matches.
            if (MessageTypeChecks.isVideoMatchExtra(customExtra)) {
                strContent = highlightSameCity(strContent, summary);
            } else if (hasMessageInfo(customExtra)) {
                outColor = UiUtils.getColorById(R2.color.a_text_color_ff506d);
                // The accent case shows no text: the emptied string makes the final append add
                // nothing, so the caller gets an empty summary plus the colour.
                strContent = "";
            } else if (MessageTypeChecks.isGiftExtra(customExtra)) {
                // Only the recipient (toUid equal to the logged-in id) gets a greeting or a
                // received-gift line; anyone else sees msgInfo.content.
                if (customExtra.msgInfo.toUid.equals(UserInfoConfig.getInstance().id)) {
                    // Status 1 names the received gift; 0 and every other value show the greeting
                    // with its icon and set isImText.
                    if (customExtra.msgInfo.mfCoinStatus == 0) {
                        isImText = true;
                        strContent = appendHelloGreeting(summary, context);
                    } else if (customExtra.msgInfo.mfCoinStatus == 1){
                        strContent = UiUtils.getString(R2.string.im_recv_gift,
                                ((CustomerMessage) messageContent).getExtra().gift.name);
                    } else {
                        isImText = true;
                        strContent = appendHelloGreeting(summary, context);
                    }
                } else {
                    strContent = customExtra.msgInfo.content;
                }
            } else if (MessageTypeChecks.isSpecialExtra(customExtra)) {
                // Chooses the received-gift or the sent-gift wording, depending on whether the
                // logged-in user is the recipient.
                if (customExtra.msgInfo.toUid.equals(UserInfoConfig.getInstance().id)) {
                    strContent = UiUtils.getString(R2.string.im_recv_gift,
                            ((CustomerMessage) messageContent).getExtra().gift.name);

                } else {
                    strContent = UiUtils.getString(R2.string.im_send_gift,
                            ((CustomerMessage) messageContent).getExtra().gift.name);
                }
            } else if (customExtra != null && customExtra.msgInfo != null && (!TextUtils.isEmpty(customExtra.msgInfo.imageUri) ||
                    !TextUtils.isEmpty(customExtra.msgInfo.imageData))) {
                // image messages are summarized by the text carried in msgInfo
                strContent = "";
                if (TextUtils.isEmpty(strContent) && customExtra != null && customExtra.msgInfo != null) {
                    strContent = customExtra.msgInfo.content;
                }
            } else {
                // Plain-text path: emoji are built without an image getter and TextHighlighter
                // runs over the original text, so isImText is false and no colour is set.
                summary.append(EmojiTextBuilder.build(context, strContent != null ? strContent : "", null, null));
                return new ConvertResult(TextHighlighter.highlight(strContent, SpannableString.valueOf(summary)), false, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (TextUtils.isEmpty(strContent)) {
                if (customExtra != null && customExtra.msgInfo != null) {
                    strContent = customExtra.msgInfo.content;
                }
            }
        }

        // Shared tail: the chosen text is emoji-expanded with images sized at 80 dp and appended
        // after anything a helper already put in the builder.
        summary.append(EmojiTextBuilder.build(context, strContent, new EmojiImageGetter(null, UiUtils.dpToPx(80)), null));
        Logger.warn("", "" + summary.toString());
        return new ConvertResult(summary, isImText, outColor);
    }

    private static boolean hasMessageInfo(CustomExtra extra) {
        return extra != null && extra.msgInfo != null && extra.msgInfo.needsAccentColor();
    }

    /**
     * If the text contains the same-city string, the whole text is appended with the two
     * characters at the match start coloured, and "" is returned so the caller's append adds
     * nothing. For example, a match at index 4 colours 4 to 6, end exclusive. Without a match, the
     * text comes back unchanged and the builder is untouched.
     */
    private static String highlightSameCity(String text, SpannableStringBuilder stringBuilder) {
        int index = text.indexOf(UiUtils.getString(R2.string.same_city_msg_match));
        if (index != -1) {
            com.orhanobut.logger.Logger.d("" + index);
            SpannableString spannableString = new SpannableString(text);
            spannableString.setSpan(new ForegroundColorSpan(UiUtils.getColorById(R2.color.color_FF7166F9)),
                    index, index + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringBuilder.append(spannableString);
            text = "";
        }
        return text;
    }

    /**
     * Writes a 15 dp icon and a space into the builder and returns the greeting text, which
     * summarize then appends after them.
     */
    private static String appendHelloGreeting(SpannableStringBuilder sb, Context context) {
        int sizePx = UiUtils.dpToPx(15);
        sb.append(ChatViewUtils.createResourceSpan(R2.drawable.icon_news_hb, sizePx)).append(" ");
        return context.getString(R2.string.im_hello_gift);
    }


}
