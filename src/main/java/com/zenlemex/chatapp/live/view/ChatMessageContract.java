/*
 * Defines a chat view and a presenter. The presenter turns text and model beans into styled
 * spannable chat lines, and it can show messages immediately or after a delay, as well as tips and
 * warnings.
 */
package com.zenlemex.chatapp.live.view;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;

import com.gj.basemodule.base.LifecycleDataView;
import com.gj.basemodule.base.ReloadListener;
import com.zenlemex.chatapp.live.model.OnLoginBean;
import com.zenlemex.chatapp.live.model.OnSendGifBean;
import com.zenlemex.chatapp.live.model.OnSendMsgBean;

public interface ChatMessageContract {

  /**
   * Adds nothing beyond ReloadListener's members.
   */
  public interface ChatView extends ReloadListener {
  }

  /**
   * Binds the presenter to ChatView through the LifecycleDataView type argument.
   */
  public interface ChatPresenter extends LifecycleDataView<ChatView> {

    void showMessage(CharSequence sequence);

    void showMessageDelayed(CharSequence sequence, int delay);

    /**
     * Returns a SpannableString, unlike most builders here, which return SpannableStringBuilder.
     */
    SpannableString createEmojiText(CharSequence content);

    SpannableStringBuilder createLoginMessage(OnLoginBean data,String LoginUserId);

    SpannableStringBuilder createSendMessage(boolean needConsumeAll, OnSendMsgBean data);

    SpannableStringBuilder createSendGifMessage(OnSendGifBean data);

    SpannableStringBuilder createGiftMessage(String showType, String templateId, String targetId,
        String uid);

    SpannableStringBuilder createRichMessage(String id, String vip, String level, String name,
        String ownerId, String content, String action);

    /**
     * All six arguments after the flag are Strings, so passing them out of order still compiles;
     * keep callers in the declared order.
     */
    SpannableStringBuilder createNoticeMessage(boolean needConsumeAll,String other_type, String other_name,
        String other_id, String accumulate, String room_id);

    SpannableStringBuilder createStyledMessage(CharSequence content, String textColor);

    SpannableString createSpannableText(String text);

     void showTips(String tips);

    void showWarning(String warning);

    /**
     * Ten of the eleven parameters are Strings, so a swapped argument still compiles; match the
     * declared order exactly.
     */
    SpannableStringBuilder createFullMessage(boolean isFullMgs,String nick_name, String tips, String color, String  anchorId, String coverImgUrl, String msf,
        String type, String action, String roomId, String backgroundColor);
  }
}
