/*
 * Keeps a live room's chat in a RecyclerView that stacks from the end, and builds the styled text
 * for its lines. Callers format a line with one of the format, build or link methods, which color
 * the text and make nicknames clickable through the danmu listener. They then pass the result to
 * addMessage, while gifts go to addGiftMessage as their bean. The adapter is made in the
 * constructor, so lines added while no view exists are kept in it.
 */
package com.zenlemex.chatapp.live.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.danmu.DanmuActionListener;
import com.gj.basemodule.image.EmptyImageLoadCallback;
import com.gj.basemodule.ui.NickNameClickSpan;
import com.gj.basemodule.utils.Utils;
import com.zenlemex.chatapp.live.adapter.ChatRecyclerViewAdapter;
import com.zenlemex.chatapp.live.event.UserSwitchRoomEvent;
import com.zenlemex.chatapp.live.model.LiveChatMsgBean;
import com.zenlemex.chatapp.live.model.OnLoginBean;
import com.zenlemex.chatapp.live.model.OnSendGifBean;
import com.zenlemex.chatapp.live.model.OnSendMsgBean;

import org.greenrobot.eventbus.EventBus;

import kotlin.Unit;
import tv.zenlemex.core.util.UiUtils;

/**
 * The public chat of a live room: the room's lines (entries, chat, gifts, follows, bans, admin and
 * system notices) formatted with clickable nicknames, newest at the bottom.
 */
public class LiveChatFragment extends Fragment {

    /** Lets the room close its panels when the chat list is touched. */
    public interface TouchCallback {
        /**
         * Returning true consumes the touch, so the list does not scroll for it.
         */
        boolean onTouch(View v, MotionEvent event);
    }

    /**
     * Colors for nicknames and highlights, plain text, system lines and tips, each parsed once
     * when the class loads.
     */
    private static final int COLOR_NAME = Color.parseColor("#FFD54F");
    private static final int COLOR_TEXT = Color.WHITE;
    private static final int COLOR_SYSTEM = Color.parseColor("#FFB74D");
    private static final int COLOR_TIP = Color.parseColor("#80DEEA");

    /** Message type of a gift line; its content is the OnSendGifBean, built when shown. */
    private static final int TYPE_GIFT = 123;

    /**
     * onQuickReply and url links check it for null before calling it.
     */
    private final DanmuActionListener listener;
    private final boolean isAnchorRoom;
    /**
     * Null until set; the touch listener then returns false, so the list handles the touch itself.
     */
    private TouchCallback touchCallback;
    private RecyclerView recyclerView;
    private ChatRecyclerViewAdapter adapter;

    public LiveChatFragment(DanmuActionListener listener, boolean isAnchorRoom) {
        this.listener = listener;
        this.isAnchorRoom = isAnchorRoom;
        // Created here rather than in onCreateView, so lines go into one adapter that outlives
        // each view.
        adapter = new ChatRecyclerViewAdapter(this::onQuickReply, this);
    }

    /**
     * Returns Unit because the adapter takes a Kotlin function. A quick reply tells the listener
     * to dismiss.
     */
    private Unit onQuickReply() {
        if (listener != null) {
            listener.onDismiss();
        }
        return Unit.INSTANCE;
    }

    public void setTouchCallback(TouchCallback touchCallback) {
        this.touchCallback = touchCallback;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        recyclerView = new RecyclerView(inflater.getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(inflater.getContext());
        // New lines fill from the bottom, so a short chat sits against the bottom edge.
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnTouchListener((v, event) -> touchCallback != null && touchCallback.onTouch(v, event));
        return recyclerView;
    }

    @Override
    public void onDestroyView() {
        // The adapter outlives the view; dropping this reference makes insert skip scrolling until
        // a new view is created.
        recyclerView = null;
        super.onDestroyView();
    }

    // ---- adding lines ----

    public void addMessage(CharSequence message) {
        addMessage(message, 0);
    }

    /**
     * type 1 is an entry line, 100 a line addressed to me (drawn on a bubble); others are plain.
     */
    public void addMessage(CharSequence message, int type) {
        // Null or empty text adds nothing, so a formatter given null text, such as
        // formatSystemMessage(null), adds no line.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        LiveChatMsgBean bean = new LiveChatMsgBean();
        bean.msgType = type;
        bean.msgContent = message;
        insert(bean);
    }

    /** A gift line; a combo of the same gift replaces the sender's earlier line. */
    public void addGiftMessage(OnSendGifBean gift) {
        if (gift == null) {
            return;
        }
        LiveChatMsgBean bean = new LiveChatMsgBean();
        bean.msgType = TYPE_GIFT;
        bean.msgContent = gift;
        insert(bean);
    }

    private void insert(LiveChatMsgBean bean) {
        adapter.insertData(bean);
        if (recyclerView != null) {
            // Scrolls to the last index, count minus one: with 5 lines that is position 4. Skipped
            // while no view exists.
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    public void clearMessages() {
        adapter.clearData();
    }

    // ---- formatting ----

    public SpannableString formatSystemMessage(String message) {
        return colored(message, COLOR_SYSTEM);
    }

    public SpannableString formatTipMessage(String message) {
        return colored(message, COLOR_TIP);
    }

    /** The whole line opens the url (in the room's web panel) when tapped. */
    public SpannableString addUrlLink(SpannableString message, final String url) {
        // The span covers 0 to the line's length and is set on message in place, so the same
        // object comes back. With a null listener the tap does nothing.
        message.setSpan(new LinkSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (listener != null) {
                    listener.onShowDanmu(url);
                }
            }
        }, 0, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return message;
    }

    /** The whole line asks to switch to room rid when tapped. */
    public SpannableString addRoomLink(SpannableString message, final String rid, int type) {
        // Like addUrlLink, this edits message in place. The tap only posts a UserSwitchRoomEvent
        // with rid to the default EventBus.
        message.setSpan(new LinkSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                EventBus.getDefault().post(new UserSwitchRoomEvent(rid));
            }
        }, 0, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return message;
    }

    public SpannableStringBuilder formatEnterMessage(OnLoginBean user, String action) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The nickname span comes first, then action in plain white; an empty action leaves only
        // the name.
        appendName(builder, user.nickName, user.uId, user.type);
        appendText(builder, action, COLOR_TEXT);
        return builder;
    }

    public SpannableStringBuilder formatChatMessage(boolean highlight, OnSendMsgBean msg) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        appendName(builder, msg.fromNickName, msg.fromUid, msg.fromType);
        // Without toNickName the line reads name: content. With one, such as Ann, it reads name
        // @Ann: content.
        if (!TextUtils.isEmpty(msg.toNickName)) {
            appendText(builder, " @" + msg.toNickName, COLOR_NAME);
        }
        appendText(builder, ": ", COLOR_TEXT);
        // highlight gives the content the nickname color; otherwise it stays white.
        appendText(builder, msg.content, highlight ? COLOR_NAME : COLOR_TEXT);
        return builder;
    }

    public SpannableStringBuilder formatLevelUpMessage(String uid, String nickname, String type, String level) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        appendName(builder, nickname, uid, type);
        // Level 12, for example, puts " Lv.12" after the name in the system color.
        appendText(builder, " Lv." + level, COLOR_SYSTEM);
        return builder;
    }

    /**
     * A follow or share line: the user's name, then the action; the badges (family, medals, guard,
     * fans medal) are carried by the user card and not drawn here.
     */
    public SpannableStringBuilder formatUserActionMessage(boolean isNew, String uid, String nickname, String type,
                                                          String level, String familyMedal, String action,
                                                          String medals, String moderatorLevel, String guardType,
                                                          String fansMedal) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        appendName(builder, nickname, uid, type);
        // A new action is drawn in the nickname color, an older one in plain white.
        appendText(builder, action, isNew ? COLOR_NAME : COLOR_TEXT);
        return builder;
    }

    /** "<name> <operator text> <time text> <tip>", e.g. a ban by an admin for a while. */
    public SpannableStringBuilder formatBanMessage(String uid, String nickname, String type, String level,
                                                   String byText, String timeText, String tip) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        appendName(builder, nickname, uid, type);
        // Null parts become empty, so missing pieces drop out. For example, "banned by Ann " with
        // "for 10 min" and a null tip gives " banned by Ann for 10 min".
        appendText(builder, " " + nonNull(byText) + nonNull(timeText) + nonNull(tip), COLOR_SYSTEM);
        return builder;
    }

    public SpannableStringBuilder formatAdminMessage(boolean isNew, String uid, String nickname, String type,
                                                     String level, String text) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        appendName(builder, nickname, uid, type);
        // text follows a single space in the system color. A null text still leaves that space,
        // since " " is not empty.
        appendText(builder, " " + nonNull(text), COLOR_SYSTEM);
        return builder;
    }

    /**
     * "<sender> gave the anchor <gift> [image] xN" (a room's gifts go to its anchor); callback hears
     * when the gift image starts to show, so the row can be drawn again.
     */
    public CharSequence buildGiftMessage(OnSendGifBean gift, EmptyImageLoadCallback callback) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (gift == null) {
            return builder;
        }
        appendName(builder, gift.fromNickName, gift.fromUid, gift.fromType);
        // The gift name fills the live_gift_to_anchor string; a null pName becomes empty.
        appendText(builder, " " + UiUtils.getString(com.llanyu.yll.R.string.live_gift_to_anchor, nonNull(gift.pName)), COLOR_TEXT);
        if (!TextUtils.isEmpty(gift.pImg)) {
            // Only when pImg is non-empty; otherwise the line goes straight from the gift name to
            // the count.
            builder.append(" ").append(Utils.getImageToSpannableString(null, gift.pImg, 0, UiUtils.dpToPx(20), "a", callback));
        }
        // comboNum is used when above 1, so comboNum 5 with num 1 prints x5. A comboNum of 0 or 1
        // falls back to num, so num 3 prints x3.
        int count = gift.comboNum > 1 ? gift.comboNum : gift.num;
        appendText(builder, " x" + count, COLOR_NAME);
        return builder;
    }

    private void appendName(SpannableStringBuilder builder, String nickname, String uid, String type) {
        // Falls back to uid when nickname is empty, so a null nickname with uid 1001 shows 1001.
        // If both are empty, no name is written.
        String name = TextUtils.isEmpty(nickname) ? nonNull(uid) : nickname;
        if (name.isEmpty()) {
            return;
        }
        int start = builder.length();
        builder.append(name);
        // The click span gets the original nickname even when uid was shown instead, along with
        // the listener, type and uid.
        builder.setSpan(new NickNameClickSpan(listener, nickname, type, uid, COLOR_NAME), start, builder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private static void appendText(SpannableStringBuilder builder, String text, int color) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        int start = builder.length();
        builder.append(text);
        builder.setSpan(new ForegroundColorSpan(color), start, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private static SpannableString colored(String text, int color) {
        // A null message becomes an empty string, so the span covers 0 to 0 instead of throwing.
        SpannableString s = new SpannableString(nonNull(text));
        s.setSpan(new ForegroundColorSpan(color), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    private abstract static class LinkSpan extends ClickableSpan {
        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // Does not call ClickableSpan's own styling, so only an underline is added and the
            // text keeps any colors already spanned on it.
            ds.setUnderlineText(true);
        }
    }
}
