/*
 * Declares the two view contracts of the chat feature; neither holds logic, so all behaviour lives
 * in the implementing screens. ConversationView covers a conversation screen: binding the
 * conversation and its target, loading and appending history, title, banner, empty state, input
 * and send controls, gift and recharge prompts, and paid-state results. ChatView covers the
 * message list: counting and returning messages, adding customer, gift and notice messages,
 * showing auto-greet cards, and giving access to the room's gifts and reply map.
 */
package com.gj.rong.contract;

import android.app.Activity;

import androidx.lifecycle.LifecycleOwner;

import com.lormedex.calridex.live.model.LiveGift;
import com.lormedex.calridex.live.model.LiveRoomGifts;
import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.basemodule.db.model.ConversationEntity;
import com.gj.rong.message.CustomerMessage;
import com.gj.rong.model.AutoGreetContentBean;
import com.gj.rong.model.ReplyMsgInfo;
import com.gj.rong.model.ChatActivityBean;
import com.gj.rong.model.ChatRelationInfo;
import com.gj.rong.model.PicInfo;
import com.gj.rong.model.GiftResponse;
import com.gj.rong.presenter.RongConversationPresenter;
import com.gj.rong.rongTim.MessageContent;

import java.util.HashMap;
import java.util.List;

public interface ChatContract {

    /**
     * Implementations receive a RongConversationPresenter through attachPresenter and must also
     * hand out their Activity, LifecycleOwner and IMUserInfo on request.
     */
    interface ConversationView {

        void setTabIndex(int index);

        void bindConversation(ConversationEntity entity, boolean paidState, boolean mute);

        void showGreetingCard(AutoGreetContentBean content);

        void loadHistory();

        void setChatTarget(ChatRelationInfo entity);

        void applyChatTarget(ChatRelationInfo entity, boolean saveData);

        /**
         * Messages are passed as List<Object>, so implementations must check the element types
         * themselves.
         */
        void setMessages(java.util.List<Object> data);

        void showChatInfo(GiftResponse response);

        void showRecords(java.util.List<PicInfo> pics, String roomId);

        void appendMessages(java.util.List<Object> earlier, boolean sampleTip);

        void appendContent(com.gj.rong.rongTim.MessageContent data, String roomId);

        void attachPresenter(RongConversationPresenter mHttp);

        void showTitle(String title);

        void showTitleBar(String nickName, boolean b);

        void setInputVisible(boolean visible);

        void dismissKeyboard();

        void setUnreadCount(int unreadCount);

        void showNickname(String nickname);

        /**
         * Receives ChatActivityBean lists, the same type ConversationListCache delivers to its
         * callback.
         */
        void setConversations(List<ChatActivityBean> data);

        void setMuted(boolean isMute);

        /**
         * Must return an owner of the kind that ConversationListCache.loadConversations and
         * ChatHttpHelper.bindLifecycle accept for lifecycle scoping.
         */
        LifecycleOwner getLifecycleOwner();

        void showAvatar(String avatar);

        void clearMessages();

        void showBanner(String content);

        void hideBanner();

        void showTip(String msg);

        void scrollToTop();

        void onRefreshDone();

        void showLoading();

        Activity getActivity();

        void enableSend();

        void disableSend();

        void showEmptyState();

        void hideEmptyState();

        void startCountdown();

        void stopCountdown();

        void showGiftPanel();

        void hideGiftPanel();

        void showRechargeTip();

        IMUserInfo getUserInfo();

        void onPaidSuccess();

        void onPaidFailed();

        void finishLoadHistory();

        void notifyMessage(com.gj.rong.rongTim.MessageContent content, String userId);

        void showMfCoin(String totalMfCoin);

        void showLimitDialog();

        void showGreetLimit();

        void showIntimacyTip(int intimacyLimit);

        void updateList(java.util.List<Object> messages);
    }

    /**
     * Unlike ConversationView, this contract both takes display calls and answers queries:
     * countMessages, getMessages, getChatTarget, getRoomGifts and getReplyMessages return state
     * held by the implementation.
     */
    interface ChatView {
        int countMessages(String userId, int gender, int type);

        List<Object> getMessages();

        void showGift(LiveGift giftInfo, String giftNotice);

        void addCustomerMessage(CustomerMessage giftMessage);

        void showText(String warmTip);

        void showAutoGreet(AutoGreetContentBean greeting);

        void showMessageRecord(PicInfo recordPhoto);

        void updateConversationTime(Long timestamp, String roomId);

        void onDataLoaded(Object data);

        void showNotice(String noticeText, boolean enableInput);

        void hideLoading();

        void loadRoomInfo(boolean refresh);

        void scrollToBottom();

        void clearInput();

        void hideAutoGreet(AutoGreetContentBean msgContent);

        void setTargetId(String targetId);

        void updateStatus(String status, boolean success);

        ChatRelationInfo getChatTarget();

        void dismissAutoGreet(AutoGreetContentBean msgContent);

        void showPaidTip(String content);

        void setPaidState(String content, boolean b);

        void showEmptyView();

        void updateAutoGreet(AutoGreetContentBean response);

        void openProfile(String fromUid);

        LiveRoomGifts getRoomGifts();

        /**
         * Returns the reply map as a HashMap keyed by String.
         */
        HashMap<String, ReplyMsgInfo> getReplyMessages();

        void refreshGifts();
    }
}
