/*
 * Drives a one-to-one chat screen on the Tencent IM SDK (V2TIM): it keeps the adapter's item list
 * in `messages`, loads history pages into it, sends and re-sends messages, and reacts to gift,
 * intimacy, revoke and navigation events. Outgoing content takes one path: it is serialized to a
 * custom V2TIM message, inserted into local storage with a local status, shown through
 * refreshMessageList, then handed to ChatHttpHelper. The server result returns through
 * ChatResultBus into onCallbackEvent. Incoming messages and cross-screen actions arrive as
 * EventBus events, which are filtered by targetId. setTargetId must run before loading or sending,
 * because almost every call is keyed on targetId. The constructor registers the lifecycle
 * observer, and the ON_CREATE and ON_DESTROY hooks subscribe and unsubscribe the event sources.
 */
package com.gj.rong.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lormedex.calridex.event.OnSendMessageSuccessEvent;
import com.lormedex.calridex.live.model.LiveGift;
import com.lormedex.calridex.live.model.LiveRoomGifts;
import com.gj.basemodule.subscriber.ErrorHandlingObserver;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.RxBus;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.lovestory.AppLocalConfig;
import com.gj.basemodule.db.AppDatabase;
import com.gj.basemodule.db.dao.IMUserInfoDao;
import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.basemodule.db.model.IMVoiceMsgCompanion;
import com.gj.basemodule.db.model.ConversationEntity;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.network.EmptyObserver;
import com.gj.basemodule.route.service.ChatNormalService;
import com.gj.rong.R;
import com.gj.rong.activity.RongConversationActivity;
import com.gj.rong.chat.ChatHttpHelper;
import com.gj.rong.chat.ChatResultBus;
import com.gj.rong.chat.ChatSendResult;
import com.gj.rong.chat.ConversationListCache;
import com.gj.rong.contract.ChatContract;
import com.gj.rong.conversations.ConversationsKt;
import com.gj.rong.conversations.provider.ConversationListProvider;
import com.gj.rong.conversations.provider.DBUserInfoProvider;
import com.gj.rong.conversations.provider.RongOfficialConversationProvider;
import com.gj.rong.conversations.provider.SystemConversationProvider;
import com.gj.rong.conversations.provider.UserInfoProvider;
import com.gj.rong.event.AntiFraudEvent;
import com.gj.rong.event.EditUserInfoEvent;
import com.gj.rong.event.GiftPanelHideEvent;
import com.gj.rong.event.GiftPanelShowEvent;
import com.gj.rong.event.MessageEvent;
import com.gj.rong.event.MessageReadEvent;
import com.gj.rong.event.TimNewEvents;
import com.gj.rong.event.OnConversationStateChangedEvent;
import com.gj.rong.event.OnJumpToCallBackEvent;
import com.gj.rong.event.OnSendGiftEvent;
import com.gj.rong.event.OnSendPkgGiftEvent;
import com.gj.rong.event.OnTimConversation;
import com.gj.rong.event.RechargeEvent;
import com.gj.rong.event.TaskCenterEvent;
import com.gj.rong.event.TimMsgRevokedEvents;
import com.gj.rong.event.VerifyEvent;
import com.gj.rong.intimacy2.MessageIntimacyKt;
import com.gj.rong.message.AutoGreetVoiceDownloader;
import com.gj.rong.message.CustomCallMessage;
import com.gj.rong.message.CustomDynamicExtra;
import com.gj.rong.message.CustomDynamicMessage;
import com.gj.rong.message.CustomNotifMessage;
import com.gj.rong.message.CustomUserInfoMessage;
import com.gj.rong.message.CustomerMessage;
import com.gj.rong.message.IMVoiceMsgPlayer;
import com.gj.rong.message.MessageTypeChecks;
import com.gj.rong.message.MessagePayload;
import com.gj.rong.message.PlainMessage;
import com.gj.rong.message.TextPayload;
import com.gj.rong.model.Audio;
import com.gj.rong.model.AutoGreetContentBean;
import com.gj.rong.model.ChatRelationInfo;
import com.gj.rong.model.CustomExtra;
import com.gj.rong.model.GiftInfo;
import com.gj.rong.model.GiftMsgInfo;
import com.gj.rong.model.GiftResponse;
import com.gj.rong.model.PicInfo;
import com.gj.rong.model.ReplyMsgInfo;
import com.gj.rong.model.Txt;
import com.gj.rong.model.UserAuthInfo;
import com.gj.rong.repository.ChatTagStore;
import com.gj.rong.repository.IMRepository;
import com.gj.rong.repository.IMRepositoryManager;
import com.gj.rong.room.TimRoomController;
import com.gj.rong.utils.MessageUtils;
import com.gj.rong.rongTim.Conversation;
import com.gj.rong.rongTim.MessageContent;
import com.gj.rong.rongTim.TextMessage;
import com.zenlemex.chatpay.common.ui.RechargeHelper;
import com.zenlemex.login.model.MFConfig;
import com.zenlemex.util.ActivityHelp;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.response.ApiResponse;
import tv.zenlemex.core.util.FileUtils;
import tv.zenlemex.core.util.JsonUtils;
import tv.zenlemex.core.util.UiUtils;

/**
 * Presenter bound to a single view and a single targetId. The view calls it through the
 * ChatContract.ChatView methods, and it reports back through ChatContract.ConversationView. Most
 * of its state (messages, the paging cursor, roomInfo, the caches) describes one conversation, so
 * a presenter instance is not reused across targets.
 */
public class RongConversationPresenter implements LifecycleObserver, ChatContract.ChatView {
    private static final String TAG = "RongConversationPresenter";
    /**
     * Page size for getC2CHistoryMessageList and the search depth passed to findMessage. A history
     * page shorter than this marks the end of history: a page of 7 sets noMoreHistory, a page of
     * 20 does not.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Set to true the first time insertUserInfoCard adds the profile card, and nothing in this
     * class resets it. That keeps the card to at most one insertion per presenter, even across
     * refreshes.
     */
    boolean userInfoCardSent = false;

    private ChatContract.ConversationView view;
    private String targetId;
    /**
     * Another user found by loadGiftCache/handleUserInfo (never the current target).
     * openConversationActivity jumps to this user.
     */
    private IMUserInfo targetUser;
    /**
     * Relation data from loadRoomInfo, null until that request succeeds. hideLoading and
     * countMessages fall back to a limit of 1000 while it is null, and shouldInsertUserInfoCard
     * refuses to insert without it.
     */
    private ChatRelationInfo roomInfo;
    /**
     * 上次查询历史消息最后一条，分页加载使用
     */
    V2TIMMessage lastHistoryMessage = null;
    /**
     * Public list that markGiftRead fills with revoked messages whose IDs appear in
     * sentMessageIds.
     */
    public List<V2TIMMessage> historyMessages = new ArrayList<>();
    private String chatPicDir;
    /**
     * Reset to -1 on refresh. appendHistoryMessages shows the "no more messages" toast only when
     * this differs from -1.
     */
    private int firstMessageIndex = -1;
    private volatile boolean isLoadingMore;
    /**
     * 加载中标记，避免重复请求
     */
    private volatile boolean isLoadingHistory;
    /**
     * True once a page came back shorter than PAGE_SIZE or check mode stopped paging. It
     * short-circuits non-refresh loads in loadHistoryMessages, and it is a precondition for
     * inserting the profile card.
     */
    private boolean noMoreHistory = false;
    /**
     * 首次拉取失败时延迟重试一次
     */
    private boolean firstLoad = true;
    /**
     * Emoticon list fetched with a null key in setPaidState. A later null-key call reuses it
     * without a network request.
     */
    private List<PicInfo> cachedUserList;
    /**
     * Used only by saveLastMessageTime to store the conversation's last message time in
     * milliseconds.
     */
    private UserInfoProvider chatRepository = new UserInfoProvider();
    /**
     * Starts as PRIVATE and is changed only by setTargetId for the official or system target IDs.
     * Non-private types hide the input and make loadRoomInfo, clearInput, showEmptyView and
     * refreshGifts return early.
     */
    private Conversation.ConversationType conversationType = Conversation.ConversationType.PRIVATE;
    /**
     * Current emoticon-fetch subscription from setPaidState. It is disposed before a new fetch
     * starts, so a late result from an older request cannot overwrite a newer one.
     */
    private io.reactivex.disposables.Disposable autoGreetDisposable;
    private LiveRoomGifts liveRoomGifts;
    /**
     * Items shown by the adapter, oldest first, mostly V2TIMMessage objects. Update and remove
     * paths replace the field with a fresh ArrayList copy before calling view.setMessages, so the
     * list the view already holds is not changed under it. Appends in refreshMessageList and
     * onNewMessage add in place.
     */
    private List<Object> messages = new ArrayList<>();
    /**
     * IDs of text messages sent with insertNotice true (the showNotice path). markGiftRead checks
     * this list after a successful revoke.
     */
    public List<String> sentMessageIds = new ArrayList<>();
    /**
     * Reply infos keyed by msgId, recorded before their async lookup in queryReplyMessages. The
     * view reads the live map through getReplyMessages.
     */
    private HashMap<String, ReplyMsgInfo> replyMsgInfoMap = new HashMap<>();
    /**
     * Persists intimacy together with the message timestamp for the target (see updateIntimacy).
     */
    private DBUserInfoProvider userInfoMessageRepo;

    /**
     * Attaches itself to the view and registers as a lifecycle observer. LifecycleRegistry replays
     * already-passed events to a newly added observer, so onCreate still runs if the owner is
     * already created.
     */
    public RongConversationPresenter(ChatContract.ConversationView view) {
        userInfoMessageRepo = new DBUserInfoProvider();
        // Directory that compressImage writes compressed images into.
        chatPicDir = FileUtils.getSubDirPath(UiUtils.getContext(), "chat/chatPic/");
        this.view = view;
        view.attachPresenter(this);

        view.getLifecycleOwner().getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        EventBus.getDefault().register(this);
        ChatResultBus.getInstance().observe()
                .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onCallbackEvent);
        // Each balance value emitted by RechargeHelper goes to updateLastMessageTime, which shows
        // it as the title.
        RechargeHelper.observeBalance().as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY))).subscribe(this::updateLastMessageTime);
    }

    /**
     * Turns the emitted Long into text by string concatenation and passes it to view.showTitle.
     * For example, 120 becomes "120".
     */
    private void updateLastMessageTime(Long aLong) throws Exception {
        view.showTitle(aLong+"");
    }
    /**
     * Removes the lifecycle observer and unregisters from EventBus. Without the unregister,
     * EventBus would keep delivering events to this destroyed presenter and its view.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        view.getLifecycleOwner().getLifecycle().removeObserver(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Handles new messages from TimNewEvents. Anything not from the current target is dropped, and
     * so is everything before setTargetId has run. The message is added or updated first, so the
     * list reflects it before the intimacy header changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TimNewEvents event) {
        V2TIMMessage message = event.getMessage();
        if (TextUtils.isEmpty(targetId) || !targetId.equals(message.getUserID())) {
            return;
        }
        refreshMessageList(message);
        // Only custom customer messages can carry intimacy. Other types just refresh the list.
        MessageContent content = ConversationsKt.getMessageContent(message);
        if (content instanceof CustomerMessage) {
            CustomExtra extra = ((CustomerMessage) content).getExtra();
            Integer intimacy = extra.intimacy;
            // Both the intimacy and its level must be positive, and intimacy is null-checked
            // because it is a boxed Integer. isIntimacyEnough(1) evaluates to true, since 1 > 0.
            if (intimacy != null && intimacy > 0 && extra.intimacyLevel > 0) {
                view.bindConversation(new ConversationEntity(targetId, intimacy, extra.intimacyLevel, extra.levelName, extra.nextIntimacy), isIntimacyEnough(1), true);
            }
        }
    }

    /**
     * Same as the TimNewEvents handler, but null-safe for targetId and the message, and it only
     * refreshes the list with no intimacy update.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        if (targetId == null || event.message == null || !targetId.equals(event.message.getUserID()))
            return;
        refreshMessageList(event.message);
    }

    /**
     * After a successful send, calls view.onPaidFailed and then moves the stored session status to
     * 1 through updateSessionStatus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OnSendMessageSuccessEvent event) {
        view.onPaidFailed();
        //刷新会话状态
        updateSessionStatus();
    }

    /**
     * Writes sessStatus = 1 to the view's user object and to the database, but only when it is not
     * already 1. Repeated sends therefore cost one DAO write at most, not one per message. It does
     * nothing if the view has no user.
     */
    private void updateSessionStatus() {
        IMUserInfo userInfo = view.getUserInfo();
        if (userInfo != null && userInfo.sessStatus != 1) {
            userInfo.sessStatus = 1;
            AppDatabase.getInstance().getImUserInfoDao().updateSessStatus(userInfo.uid, 1);
        }
    }

    /**
     * 修改个人信息
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EditUserInfoEvent event) {
        // Opens the profile-editing screen through its ARouter path.
        ARouter.getInstance().build("/chat/EditUserInfoActivity").navigation();
    }

    /**
     * 真人认证
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VerifyEvent event) {
        // Hands off to the shared real-person verification screen.
        ActivityHelp.INSTANCE.toVerifyActivity();
    }

    /**
     * Handles MessageReadEvent. Messages without an ID are skipped. targetId is dereferenced
     * directly here, so setTargetId must have run before such events arrive.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageReadEvent messageEvents) {
        V2TIMMessage message = messageEvents.message;
        if (TextUtils.isEmpty(message.getMsgID())) return;
        if (!targetId.equals(message.getUserID())) return;
        // onNewMessage adds or replaces the item and updates the intimacy display from the event's
        // decoded content.
        onNewMessage(message, message.getUserID(), messageEvents.content);
        // Marks the conversation read after 500 ms when the message is excluded from the unread
        // count, and otherwise on the next posted run.
        UiUtils.postDelayed(() -> markMessageRead(message), message.isExcludedFromUnreadCount() ? 500L : 0L);

        // Notify-type contents are also forwarded to the view with the sender ID.
        if (MessageTypeChecks.isNotifyMessage(messageEvents.content)) {
            view.notifyMessage(messageEvents.content, message.getUserID());
        }
    }

    /**
     * markC2CMessageAsRead takes a user ID, so this marks the whole C2C conversation with that
     * user read, not only this message. The outcome is only logged.
     */
    private void markMessageRead(V2TIMMessage message) {
        V2TIMManager.getMessageManager().markC2CMessageAsRead(message.getUserID(), new V2TIMCallback() {
            @Override
            public void onSuccess() {
                Logger.notice(TAG, "设置腾讯消息状态成功");
            }

            @Override
            public void onError(int i, String s) {
                Logger.debug(TAG, "设置腾讯消息状态失败 code: " + i + " ,msg: " + s);
            }
        });
    }

    /**
     * True only for a CustomNotifMessage whose extra is present and whose messageType equals 17.
     * onNewMessage uses it only when AppConfig.isKsChannel is set.
     */
    private boolean isKsBlockedNotif(MessageContent content) {
        if (content instanceof CustomNotifMessage) {
            CustomNotifMessage msg = (CustomNotifMessage) content;
            if (msg.getExtra() != null) {
                return msg.getExtra().messageType == 17;
            }
        }
        return false;
    }

    /**
     * Common entry for a message that is already decoded. It filters by targetId, applies the
     * channel filter, starts reply lookups, then adds or replaces the item and pushes the intimacy
     * changes to the view.
     */
    private void onNewMessage(Object original, String userId, MessageContent content) {
        com.orhanobut.logger.Logger.i("新收到的消息：" +original);
        //过滤非当前会话的消息
        if (TextUtils.isEmpty(targetId) || !targetId.equals(userId))
            return;

        if (AppConfig.getInstance().isKsChannel) {
            if (isKsBlockedNotif(content)) return;
        }

        // Runs before the list update so that reply lookups for gift messages can start while the
        // item is shown.
        handleReplyMessages(original);

        //刷新对话列表，通过equals()判断更新哪条消息
        int index = messages.indexOf(original);
        // indexOf relies on the items' equals(), unlike refreshMessageList, which matches by
        // msgID. If equals finds no item, the message is appended at the end (newest).
        if (index == -1) {
            messages.add(original);
        } else {
            messages.set(index, original);
        }
        view.setMessages(messages);
        view.hideBanner();
        // When the content says it updates intimacy, the value computed for targetId is passed to
        // view.setUnreadCount.
        boolean updatesIntimacy = MessageIntimacyKt.getUpdateIntimacy(content);
        int intimacy = MessageIntimacyKt.getIntimacy(content, targetId);
        if (updatesIntimacy) {
            view.setUnreadCount(intimacy);
        }
        // Customer and call messages share the same rule: the conversation header is rebuilt only
        // when both the intimacy and the level from the extra are positive.
        if (content instanceof CustomerMessage) {
            CustomerMessage message = (CustomerMessage) content;
            CustomExtra extra = message.getExtra();
            if (intimacy > 0 && extra.intimacyLevel > 0) {
                view.bindConversation(new ConversationEntity(targetId, intimacy, extra.intimacyLevel, extra.levelName, extra.nextIntimacy), isIntimacyEnough(1), true);
            }
        }
        if (content instanceof CustomCallMessage) {
            CustomExtra extra = ((CustomCallMessage) content).extra;
            if (intimacy > 0 && extra.intimacyLevel > 0) {
                view.bindConversation(new ConversationEntity(targetId, intimacy, extra.intimacyLevel, extra.levelName, extra.nextIntimacy), isIntimacyEnough(1), true);
            }
        }
    }

    /**
     * Receives send results from ChatResultBus, after ChatHttpHelper has talked to the server.
     * Results for other targets are logged and dropped. A non-empty extra means success and
     * carries intimacy and coin data. A null extra with an error selects a UI reaction by error
     * code.
     */
    private void onCallbackEvent(ChatSendResult chatSendResult) {
        if (TextUtils.isEmpty(chatSendResult.getTargetId())) {
            return;
        }
        if (!chatSendResult.getTargetId().equals(targetId)) {
            Logger.debug(TAG, "不是当前会话的ID:" + chatSendResult.getTargetId() + " 当前会话的id:" + targetId);
            return;
        }
        CustomExtra extra = chatSendResult.getExtra();
        if (extra != null) {
            if (!extra.isEmpty()) {
                // The message is dereferenced for its timestamp below, so a successful result is
                // expected to carry the sent message.
                V2TIMMessage message = chatSendResult.getMessage();
                handleReplyMessages(message);
                // The header receives the real intimacy value here, not the constant 1 used
                // elsewhere. Because of the guard, isIntimacyEnough still evaluates to true.
                if (extra.intimacy != null && extra.intimacy > 0 && extra.intimacyLevel > 0) {
                    view.bindConversation(new ConversationEntity(targetId, extra.intimacy, extra.intimacyLevel, extra.levelName, extra.nextIntimacy), isIntimacyEnough(extra.intimacy), true);
                }
                // V2TIM timestamps are seconds, and the stored time is milliseconds. For example,
                // 1600000000 s becomes 1600000000000 ms.
                long timestamp = message.getTimestamp() * 1000L;
                // Intimacy is stored even when it is 0. Only the header update above requires a
                // positive value.
                if (extra.intimacy != null) {
                    updateIntimacy(timestamp, extra.intimacy);
                }
                view.showMfCoin(extra.totalMfCoin);
            }
        } else {
            // Each listed code maps to exactly one view call. Unlisted codes, and results that
            // have neither an extra nor an error, change nothing.
            if (chatSendResult.getError() != null) {
                ApiException error = chatSendResult.getError();
                if (error.getCode() == 50202) {
                    view.showAvatar(error.getMessage());
                } else if (error.getCode() == 50214) {
                    view.showBanner(error.getMessage());
                } else if (error.getCode() == 10013) {
                    view.showLimitDialog();
                } else if (error.getCode() == 60000) {
                    view.showGiftPanel();
                } else if (error.getCode() == 60003) {
                    view.hideGiftPanel();
                } else if (error.getCode() == 50203) {
                    view.enableSend();
                } else if (error.getCode() == 50219) {
                    view.showNickname(error.getMessage());
                }
            }
        }
    }

    /**
     * Only V2TIMMessage items are decoded. Any other item leaves content null and matches neither
     * branch. A lookup starts only when a customer or notify message carries a non-empty
     * replyMsgInfo list.
     */
    private void handleReplyMessages(Object message) {
        MessageContent content = null;
        if (message instanceof V2TIMMessage) {
            content = ConversationsKt.getMessageContent((V2TIMMessage) message);
        }
        if (content instanceof CustomerMessage) {
            CustomerMessage customerMsg = (CustomerMessage) content;
            if (customerMsg.getExtra() != null && customerMsg.getExtra().replyMsgInfo != null && customerMsg.getExtra().replyMsgInfo.size() > 0) {
                queryReplyMessages(customerMsg.getExtra().replyMsgInfo);
            }
        } else if (content instanceof CustomNotifMessage) {
            CustomNotifMessage notifMsg = (CustomNotifMessage) content;
            if (notifMsg.getExtra() != null && notifMsg.getExtra().replyMsgInfo != null && notifMsg.getExtra().replyMsgInfo.size() > 0) {
                queryReplyMessages(notifMsg.getExtra().replyMsgInfo);
            }
        }
    }

    /**
     * 找到对应的回复消息
     *
     * @param replyList
     */
    private void queryReplyMessages(@NonNull List<ReplyMsgInfo> replyList) {
        // Skips reply IDs that ChatTagStore already marks as handled. That mark persists, so a
        // handled reply is not searched again on later history loads.
        for (ReplyMsgInfo replyMsg : replyList) {
            if (ChatTagStore.getInstance().isReplied(view.getActivity(), replyMsg.msgId)) {
                continue;
            }
            // The info is recorded in replyMsgInfoMap before the asynchronous local search. The
            // view can therefore see pending replies before handleReplyResult runs.
            replyMsgInfoMap.put(replyMsg.msgId, replyMsg);
            //在本地消息中查找对应id的消息
            IMRepositoryManager.getInstance().findMessage(targetId, replyMsg.msgId, PAGE_SIZE, result -> handleReplyResult(replyMsg, result));
        }
    }

    /**
     * Callback for one reply lookup. If the referenced message is not in local history, the reply
     * is marked handled so it is not searched again.
     */
    private void handleReplyResult(ReplyMsgInfo replyMsg, Object message) {
        if (message == null) {
            Logger.debug("mmmm", "找不到" + replyMsg.msgId);
            ChatTagStore.getInstance().markReplied(view.getActivity(), replyMsg.msgId);
            return;
        }
        // A found message counts only if it is a gift message whose reply has mfCoinStatus 1 and a
        // gift object. Any other found message stays unmarked, and is looked up again when the
        // replying message is processed later.
        MessageContent localMsg = MessageUtils.toMessageContent(message);
        Logger.debug("mmmm", "找到了:" + localMsg + "后台的msgid：" + replyMsg.msgId);
        if (localMsg instanceof CustomerMessage) {
            CustomerMessage customerMsg = (CustomerMessage) localMsg;
            if (MessageTypeChecks.isGiftExtra(customerMsg.getExtra()) && replyMsg.mfCoinStatus == 1 && customerMsg.getExtra().gift != null) {
                ChatTagStore.getInstance().markReplied(view.getActivity(), replyMsg.msgId);
                // Inserts a copy of the gift on the side opposite the original. A gift the user
                // sent is mirrored as received (left), and a gift from the other side is mirrored
                // as sent (right).
                if (message instanceof V2TIMMessage && ((V2TIMMessage) message).isSelf()) {
                    insertGiftOnLeft(customerMsg.getExtra().gift, customerMsg.getExtra().gift.num);
                } else {
                    insertGiftOnRight(customerMsg.getExtra().gift, customerMsg.getExtra().gift.num);
                }
            }
        }
    }

    @Override
    public void setTargetId(String targetId) {
        // Compares the new ID with the official and system conversation IDs to choose the
        // conversation type. Non-private conversations get no input box and return before
        // setInputVisible(true).
        this.targetId = targetId;
        if (RongOfficialConversationProvider.getTargetId().equals(this.targetId)) {
            conversationType = RongOfficialConversationProvider.getConversationType();
        } else if (SystemConversationProvider.getTargetId().equals(this.targetId)) {
            conversationType = SystemConversationProvider.getConversationType();
        }
        if (conversationType != Conversation.ConversationType.PRIVATE) {
            view.setInputVisible(false);
            return;
        }
        view.setInputVisible(true);
    }

    /**
     * isUserActive 为 true 时标记当前会话已读
     *
     * @param isUserActive
     */
    public void markAsRead(boolean isUserActive) {
        // Does nothing when isUserActive is false. On success it sets view.setMuted(true) and
        // posts OnConversationStateChangedEvent on RxBus so the conversation list can refresh. On
        // failure it sets view.setMuted(false).
        if (isUserActive) {
            V2TIMManager.getMessageManager().markC2CMessageAsRead(targetId, new V2TIMCallback() {

                @Override
                public void onSuccess() {
                    view.setMuted(true);
                    //更新会话列表
                    RxBus.getInstance().send(new OnConversationStateChangedEvent(targetId));
                }

                @Override
                public void onError(int i, String s) {
                    view.setMuted(false);
                }
            });
        }
    }

    /**
     * 标记当前会话已读
     */
    public void markReadOnExit() {
        // Marks the conversation read with no UI effect. Only failures are logged.
        V2TIMManager.getMessageManager().markC2CMessageAsRead(targetId, new V2TIMCallback() {

            @Override
            public void onSuccess() {
            }
            @Override
            public void onError(int i, String s) {
                Logger.error(TAG, "私聊退出标记已读失败"+i+","+s,true);
            }
        });
    }

    /**
     * Re-sends a failed message. Without an IM login it only shows a toast and keeps the old item.
     * Otherwise the old item is removed and the content is rebuilt and sent as a new message,
     * which gets a new ID and appears at the end of the list.
     */
    @Override
    public void onDataLoaded(Object message) {
        com.orhanobut.logger.Logger.i("重新发送消息：" +message);
        if (V2TIMManager.getInstance().getLoginStatus() != V2TIMManager.V2TIM_STATUS_LOGINED) {
            UiUtils.showToastRes(R.string.im_server_connect_failed);
            return;
        }
        //先删除旧消息，再重新发送
        deleteMessage(message, false);
        // deleteMessage removes the item again only after the SDK confirms deletion. The immediate
        // removal here, done on a copy so the view's current list is not mutated, hides it at
        // once.
        messages = new ArrayList<>(messages);
        messages.remove(message);
        MessageContent content = MessageUtils.toMessageContent(message);
        // Plain text messages pass their extra JSON as the payload, so sendTextByType can choose
        // between the card, auto-greet and plain text paths.
        if (content instanceof TextMessage) {
            TextMessage textMessage = (TextMessage) content;
            sendTextByType(textMessage.getContent(), textMessage.getExtra());
        } else if (content instanceof CustomerMessage) {
            CustomerMessage imMessage = (CustomerMessage) content;
            int type = imMessage.type;
            if (type == CustomerMessage.CUSTOM_TYPE_TEXT) {
                sendTextByType(imMessage.getExtra().msgInfo.content, imMessage.getContent());
            } else {
                AutoGreetContentBean bean = null;
                if (type == CustomerMessage.CUSTOM_TYPE_IMAGE) {
                    // Image re-sends pass localImgExist false, so the stored URI (or an auto-greet
                    // image path) is reused instead of a local file URI.
                    sendImageByType(imMessage.getExtra().msgInfo.content, null, imMessage.getContent(), false);
                } else {
                    CustomExtra extra = imMessage.getExtra();
                    if (extra != null) {
                        bean = extra.autoGreetContentBean;
                    }
                    // Any other custom type, such as voice, is re-sent as is. It is marked local
                    // (isLocal true) only when it carries no auto-greet bean.
                    sendContentMessage(content, false, bean, bean == null);
                }
            }
        }
        Logger.info("重新发送消息:", content.toString(), true);
    }

    /**
     * Chooses the re-send path from the payload JSON. "CardMsg" goes to updateStatus, a payload
     * without autoGreet goes to showNotice, and one with autoGreet goes to showAutoGreet. Any
     * exception, including a null payload, is printed and nothing is sent.
     */
    private void sendTextByType(String s, String extra) {
        try {
            MessagePayload messagePayload = JsonUtils.getInstance().fromJson(extra, MessagePayload.class);
            String type = messagePayload.getType();
            if (TextUtils.equals(type, "CardMsg")) {
                updateStatus(s, false);
            } else {
                if (messagePayload.getAutoGreet() == null) {
                    // showNotice sends with insertNotice true, so the new message ID also lands in
                    // sentMessageIds.
                    showNotice(s, true);
                } else {
                    showAutoGreet(messagePayload.getAutoGreet());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds an image send. An emoticon payload is re-sent as an emoticon. Otherwise the path is
     * chosen in this order: the auto-greet image path, then the local file path when localImgExist
     * is set, then the given URI. Parse errors are printed and nothing is sent.
     */
    private void sendImageByType(String uri, Uri localUri, String extra, boolean localImgExist) {
        try {
            TextPayload textPayload;
            textPayload = JsonUtils.getInstance().fromJson(extra, TextPayload.class);
            if (textPayload != null && !TextUtils.isEmpty(textPayload.getEmoticon())) {
                // localUri is used only when localImgExist is true. Callers passing false may give
                // null here.
                sendEmoticon(localImgExist ? localUri.toString() : uri, textPayload.getEmoticon(), false);
            } else {
                if (textPayload != null && textPayload.getAutoGreet() != null) {
                    uri = textPayload.getAutoGreet().getImage().getPath();
                } else {
                    if (localImgExist) {
                        uri = localUri.getPath();
                    }
                }
                // A non-null auto-greet bean makes sendImageWithCompress skip compression.
                sendImageWithCompress(uri, true, textPayload == null ? null : textPayload.getAutoGreet());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads one page of history older than lastHistoryMessage. refresh=true clears the list and
     * the cursor and starts from the newest page. refresh=false does nothing but finish the
     * loading indicator once history is exhausted.
     */
    public void loadHistoryMessages(boolean refresh) {
        if (!refresh && noMoreHistory) {
            view.finishLoadHistory();
            return;
        }
        // The reset happens before the in-flight check. A refresh during a running load clears
        // state but does not start a second request, because the running one continues with the
        // old cursor.
        if (refresh) {
            messages.clear();
            view.setMessages(messages);
            firstMessageIndex = -1;
            lastHistoryMessage = null;
            noMoreHistory = false;
        }
        // isLoadingHistory is cleared in both the success and error callbacks. A callback that
        // never fires would block further loads.
        if (isLoadingHistory) {
            return;
        }
        isLoadingHistory = true;
        view.loadHistory();
        // A null cursor requests the newest PAGE_SIZE messages. Afterwards each call continues
        // from the oldest message of the previous page.
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(targetId, PAGE_SIZE, lastHistoryMessage, new V2TIMValueCallback() {
            @Override
            public void onSuccess(Object o) {
                // The SDK passes a raw Object, which is cast to the message list type.
                handleHistoryMessages((List<V2TIMMessage>) o);
            }

            // Processes one page. Success also ends the one-time retry window by clearing
            // firstLoad.
            public void handleHistoryMessages(List<V2TIMMessage> list) {
                firstLoad = false;
                if (refresh) {
                    messages.clear();
                }
                Logger.verbose(TAG, "getC2CHistoryMessageList  " + list.size(), true);
                // For example, a page of 20 keeps paging open and a page of 7 closes it. A
                // non-refresh call after that returns at the top of loadHistoryMessages.
                noMoreHistory = list.size() < PAGE_SIZE;
                if (list.size() > 0) {
                    // The cursor is the last element of the returned page, the oldest one. It must
                    // be taken before the in-place reverse below, or the next page would restart
                    // from the wrong end.
                    lastHistoryMessage = list.get(list.size() - 1);
                }
                // Reverses in place into chronological order, so the page can be prepended above
                // older content as oldest to newest.
                Collections.reverse(list);
                for (V2TIMMessage msg : list) {
                    handleReplyMessages(msg);
                }
                isLoadingHistory = false;
                view.finishLoadHistory();
                //审核模式下只展示自己发送的消息
                if (AppConfig.getInstance().isCheckMode()) {
                    // In check mode only the user's own messages are shown, and paging stops after
                    // the first page.
                    noMoreHistory = true;
                    List<V2TIMMessage> temp = new ArrayList<>();
                    for (V2TIMMessage message : list) {
                        if (message.isSelf()) {
                            temp.add(message);
                        }
                    }
                    appendHistoryMessages(temp);
                } else {
                    appendHistoryMessages(list);
                }
                // Only refreshes call view.clearMessages, after the new items have been appended.
                if (refresh) {
                    view.clearMessages();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Logger.error(TAG, "getHistoryMessageList error code: " + errorCode + " ,msg: " + errorMsg, true);
                isLoadingHistory = false;
                if (firstLoad) {
                    Observable.timer(1L, TimeUnit.SECONDS)
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                            .subscribe(aLong -> retryHistory(refresh, aLong));
                }
                firstLoad = false;
            }

            private void retryHistory(boolean refresh, Long aLong) throws Exception {
                // Re-runs the load with the same refresh flag. The aLong tick value is ignored.
                loadHistoryMessages(refresh);
            }
        });
    }

    /**
     * Adds the one-time profile card at index 0, the oldest position. When the target is live with
     * room info, it also appends a live-invite customer message at the end. Both are created with
     * createCustomMessage and never inserted into local storage, so they exist only in this list.
     * appendOnly pushes the list to the view directly. Otherwise the caller merges and displays
     * it.
     */
    private void insertUserInfoCard(List<Object> messageList, boolean appendOnly) {
        if (shouldInsertUserInfoCard()) {
            userInfoCardSent = true;
            Logger.error(TAG, "插入一条用户资料卡消息");
            CustomUserInfoMessage info = CustomUserInfoMessage.obtain(roomInfo);
            messageList.add(0, V2TIMManager.getMessageManager().createCustomMessage(JsonUtils.getInstance().toJson(info).getBytes(), "资料卡", "GJ:Sess:UserInfoCustom".getBytes()));
            if (roomInfo.isPlaying && roomInfo.liveInfo != null) {
                CustomerMessage customerMsg = CustomerMessage.obtainLiveMessage(UserInfoConfig.getInstance().nickname + "你好啊，我正在直播，快来直播间找我聊天吧，等你～", roomInfo.vipLevel, roomInfo.mbId,
                        String.valueOf(roomInfo.liveInfo.roomId), roomInfo.toUserInfo.uid);
                messageList.add(V2TIMManager.getMessageManager().createCustomMessage(JsonUtils.getInstance().toJson(customerMsg).getBytes(), "直播消息", "GJ:TxtCustom".getBytes()));
            }
            if (appendOnly) {
                view.setMessages(messageList);
            }
        }
    }

    /**
     * All conditions must hold: not check mode, history exhausted, card not yet sent, roomInfo and
     * toUserInfo present, and showUserCard set. History and room info can finish in either order,
     * so both appendHistoryMessages and loadRoomInfo try the insertion, and whichever runs second
     * adds the card.
     */
    private boolean shouldInsertUserInfoCard() {
        return !AppConfig.getInstance().isCheckMode() && noMoreHistory && !userInfoCardSent && roomInfo != null && roomInfo.toUserInfo != null && roomInfo.toUserInfo.showUserCard;
    }

    @Override
    public List<Object> getMessages() {
        return messages;
    }

    @Override
    public void addCustomerMessage(CustomerMessage customerMessage) {
        // Inserts a customer message into local storage with status SEND_SUCC under targetId, with
        // the current user as sender. It is displayed but never sent to the server. An insert
        // failure is only logged.
        V2TIMMessage message = V2TIMManager.getMessageManager().createCustomMessage(JsonUtils.getInstance().toJson(customerMessage).getBytes());
        MessageIntimacyKt.setLocalExtra(message, new PlainMessage(V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC, null, null));
        V2TIMManager.getMessageManager().insertC2CMessageToLocalStorage(message, targetId, UserInfoConfig.getInstance().id, new V2TIMValueCallback() {
            @Override
            public void onSuccess(Object o) {
                onInserted((V2TIMMessage) o);
            }
            public void onInserted(V2TIMMessage message) {
                refreshMessageList(message);
            }
            @Override
            public void onError(int i, String s) {
                Logger.error(TAG, "tim 插入系统家族邀请是吧 code = " + i + "  s = " + s, true);
            }
        });
    }

    @Override
    public void showNotice(String tip, boolean isLevelTip) {
        // Sends a text message with insertNotice true. The isLevelTip argument is passed on as
        // sendingInput, and the two remaining flags are true.
        sendTextInternal(tip, isLevelTip, false, true, true);
    }

    /**
     * 文本消息发送入口
     *
     * @param tip              内容
     * @param sendingInput     是否在输入框发送
     * @param isCompleteInput
     * @param isIntimacUpdate
     */
    public void sendText(String tip, boolean sendingInput, boolean isCompleteInput, boolean isIntimacUpdate) {
        // Same as sendTextInternal with insertNotice false.
        sendTextInternal(tip, sendingInput, isCompleteInput, isIntimacUpdate, false);
    }

    /**
     * 文本消息发送入口
     *
     * @param tip              内容
     * @param sendingInput     是否在输入框发送
     * @param isCompleteInput
     * @param isIntimacUpdate
     * @param insertNotice
     */
    public void sendTextInternal(String tip, boolean sendingInput, boolean isCompleteInput, boolean isIntimacUpdate, boolean insertNotice) {
        // Wraps the text in a customer text message whose payload type is "TxtMsg". The flags go
        // to sendContent by position: isCompleteInput arrives as its isUserInfoMessage parameter,
        // and isIntimacUpdate as its isLocal parameter.
        sendContent(CustomerMessage.obtainTextOrImgMessage(true, tip, JsonUtils.getInstance().toJson(new MessagePayload("TxtMsg", null))), sendingInput, null, isCompleteInput, isIntimacUpdate, insertNotice);
    }

    @Override
    public void showAutoGreet(AutoGreetContentBean bean) {
        Logger.error(TAG, "sendInputAutoGreetTextMessage() called with: bean = [" + bean + "]");
        // Nothing is sent when the bean or its txt is missing. The payload embeds the whole bean,
        // and the send is flagged as input with isLocal false.
        if (bean != null && bean.getTxt() != null) {
            sendContentMessage(CustomerMessage.obtainTextOrImgMessage(true, bean.getTxt().getContent(), JsonUtils.getInstance().toJson(new MessagePayload("TxtMsg", bean))),
                    true, bean, false);
        }
    }

    @Override
    public void hideAutoGreet(AutoGreetContentBean bean) {
        // Expects bean.getAudio() to be non-null with a local path. updateAutoGreet checks both
        // before calling. The voice is sent with the audio's duration, and the bean is attached to
        // the message extra.
        Audio audio = bean.getAudio();
        sendVoiceMessage(audio.getDuration(), audio.getLocalPath(), false, bean, false);
    }

    @Override
    public void updateStatus(String text, boolean sendingInput) {
        // Sends the text as a "CardMsg" customer text with isLocal true. sendContent reads that
        // type back and passes it to the server call.
        sendContentMessage(CustomerMessage.obtainTextOrImgMessage(true, text, JsonUtils.getInstance().toJson(new MessagePayload("CardMsg", null))), sendingInput, null, true);
    }

    private void sendEmoticon(String uri, String emoticon, boolean sendingInput) {
        // An emoticon is an image-type customer message whose content is the URI and whose payload
        // carries the emoticon ID under the "EmoMsg" type. sendContent routes it with the URI as
        // localContent.
        sendContentMessage(CustomerMessage.obtainTextOrImgMessage(false, uri, JsonUtils.getInstance().toJson(new TextPayload("EmoMsg", emoticon, null))),
                sendingInput, null, true);
    }

    private void sendAudioGreet(AutoGreetContentBean bean) {
        // Sends the bean's image path as an image. Because the bean is passed along,
        // sendImageWithCompress skips compression.
        sendImageWithCompress(bean.getImage().getPath(), true, bean);
    }

    private void sendImageWithCompress(String imagePath, boolean sendingInput, AutoGreetContentBean autoGreetInfo) {
        // An empty path is ignored. A failed compression only logs, so no message item is created
        // for that image.
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        //招呼图片不压缩
        if (autoGreetInfo != null) {
            // Auto-greet images are sent from their existing path, marked not local.
            sendImageMessage(sendingInput, imagePath, autoGreetInfo, false);
        } else {
            // Ordinary images are compressed on the IO scheduler and sent on the main thread. The
            // subscription ends at ON_DESTROY, so a compression that finishes after the screen
            // closes sends nothing.
            Observable.just(imagePath)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .map(s -> compressImage(imagePath, s))
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                    .subscribe(imgFile -> sendCompressedImage(sendingInput, autoGreetInfo, imgFile), RongConversationPresenter::ignoreCompressError);
        }
    }

    private File compressImage(String imagePath, String s1) throws Exception {
        // Luban leaves files under 1000 KB uncompressed and writes results into chatPicDir. The
        // second argument is not used.
        return top.zibin.luban.Luban.with(UiUtils.getContext()).ignoreBy(1000).setTargetDir(chatPicDir).get(imagePath);
    }

    private void sendCompressedImage(boolean sendingInput, AutoGreetContentBean autoGreetInfo, File imgFile) throws Exception {
        // Compressed files are sent by absolute path and marked local.
        sendImageMessage(sendingInput, imgFile.getAbsolutePath(), autoGreetInfo, true);
    }

    private static void ignoreCompressError(Throwable e) throws Exception {
        Logger.error(TAG, "send fail compress image fail", true);
    }

    private void sendImageMessage(boolean sendingInput, String filePath, AutoGreetContentBean autoGreetInfo, boolean isLocal) {
        // The "ImgMsg" payload embeds the auto-greet bean when present. sendContent then sends an
        // empty path for greet images and the local path otherwise.
        sendContentMessage(CustomerMessage.obtainTextOrImgMessage(false, filePath, JsonUtils.getInstance().toJson(new TextPayload("ImgMsg", null, autoGreetInfo))),
                sendingInput, autoGreetInfo, isLocal);
    }

    private void sendVoiceMessage(Long time, String voiceUri, boolean sendingInput, AutoGreetContentBean autoGreetInfo, boolean isLocal) {
        // Builds a voice customer message with a placeholder text, the duration, the URI and the
        // user's vip and mb data. The auto-greet bean is then stored on its extra.
        CustomerMessage voiceMessage =CustomerMessage.obtainVoice("[语音]", time, voiceUri, UserInfoConfig.getInstance().vipLevel, UserInfoConfig.getInstance().mbId);
        voiceMessage.getExtra().autoGreetContentBean = autoGreetInfo;
        sendContentMessage(voiceMessage, sendingInput, autoGreetInfo, isLocal);
    }

    /**
     * 普通消息发送入口
     */
    private void sendContentMessage(MessageContent content, boolean sendingInput, AutoGreetContentBean autoGreetInfo, boolean isLocal) {
        // Plain send path. The user-info and insertNotice flags are both false.
        sendContent(content, sendingInput, autoGreetInfo, false, isLocal, false);
    }

    /**
     * 先插入本地消息，再发送到服务端
     *
     * @param content
     * @param sendingInput
     * @param autoGreetInfo
     * @param isUserInfoMessage
     * @param isLocal
     * @param insertNotice
     */
    private void sendContent(MessageContent content, boolean sendingInput, AutoGreetContentBean autoGreetInfo, boolean isUserInfoMessage, boolean isLocal, boolean insertNotice) {
        // Stores the serialized content locally with status SENDING, then continues in onInserted.
        // If the local insert fails, the message is neither displayed nor sent, and only a log
        // remains.
        V2TIMMessage message = V2TIMManager.getMessageManager().createCustomMessage(JsonUtils.getInstance().toJson(content).getBytes());
        MessageIntimacyKt.setLocalExtra(message, new PlainMessage(V2TIMMessage.V2TIM_MSG_STATUS_SENDING, null, null));
        V2TIMManager.getMessageManager().insertC2CMessageToLocalStorage(message, targetId, UserInfoConfig.getInstance().id, new V2TIMValueCallback() {
            @Override
            public void onSuccess(Object o) {
                onInserted((V2TIMMessage) o);
            }
            public void onInserted(V2TIMMessage message) {
                Logger.verbose("mmmm", "tim 插入消息成功", true);
                // Seconds to milliseconds for the stored last-message time (see
                // saveLastMessageTime).
                long timestamp = message.getTimestamp() * 1000L;
                saveLastMessageTime(timestamp);
                // The message is displayed before the server call, so the user sees it in the
                // SENDING state straight away.
                refreshMessageList(message);
                // Only customer messages reach the server. Other content types are stored and
                // shown but not sent.
                if (content instanceof CustomerMessage) {
                    CustomerMessage imMessage = (CustomerMessage) content;
                    if (imMessage.type == CustomerMessage.CUSTOM_TYPE_TEXT) {
                        // Records the ID for markGiftRead. Only sends with insertNotice true are
                        // recorded.
                        if (insertNotice) sentMessageIds.add(message.getMsgID());
                        String localContent = imMessage.getExtra().msgInfo.content;
                        String payloadText = imMessage.getContent();
                        // Falls back to "TxtMsg" when the payload cannot be parsed, so the text is
                        // still sent.
                        String type = "TxtMsg";
                        try {
                            MessagePayload messagePayload = JsonUtils.getInstance().fromJson(payloadText, MessagePayload.class);
                            type = messagePayload.getType();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        sendMessageToServer(message, type, localContent, null, sendingInput, autoGreetInfo, isUserInfoMessage, isLocal);
                    } else if (imMessage.type == CustomerMessage.CUSTOM_TYPE_IMAGE) {
                        String localContent = imMessage.getExtra().msgInfo.content;
                        String payloadText = imMessage.getContent();
                        try {
                            TextPayload textPayload = JsonUtils.getInstance().fromJson(payloadText, TextPayload.class);
                            String type = textPayload.getType();
                            // Emoticons send their URI as text content. Images send their path in
                            // the audioUri slot: an empty string when an auto-greet bean is
                            // attached, otherwise the local path. An unparseable payload sends
                            // nothing.
                            if ("EmoMsg".equals(type)) {
                                sendMessageToServer(message, type, localContent, null, sendingInput, autoGreetInfo, isUserInfoMessage, isLocal);
                            } else if ("ImgMsg".equals(type)) {
                                sendMessageToServer(message, type, null, autoGreetInfo != null ? "" : localContent, sendingInput, autoGreetInfo, isUserInfoMessage, isLocal);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (MessageTypeChecks.isVoiceMessage(message)) {
                        GiftMsgInfo giftMsgInfo = imMessage.getExtra().msgInfo;
                        sendMessageToServer(message, "AudioMsg", null, giftMsgInfo.audioUri, sendingInput, autoGreetInfo, isUserInfoMessage, isLocal);
                    }
                }
            }

            @Override
            public void onError(int i, String s) {
                Logger.error("mmmm", "tim 插入消息失败 code = "+i+"  s = "+s, true);
            }
        });
    }

    /**
     * 送礼
     *
     * @param gift
     * @param giftCount
     */
    private void sendGift(LiveGift gift, String giftCount) {
        // Asks the server to send a gift and ties the request to the owner's lifecycle. On success
        // the response drives the header, the coin display and a newly built local gift message.
        // Package gifts also post the remaining count through OnSendPkgGiftEvent.
        IMRepository.getInstance().sendGift(targetId, gift.id, gift.pkgItemsetId, gift.isVipGift, giftCount)
                .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ErrorHandlingObserver<GiftResponse>() {
                    @Override
                    public void onNext(GiftResponse response) {
                        view.showChatInfo(response);
                        view.onPaidFailed();
                        // Prefers the response's androidEffect and falls back to androidVapEffect
                        // when it is null or empty. The chosen value is written into the caller's
                        // gift object.
                        if (response.gift.androidEffect != null && !response.gift.androidEffect.isEmpty()) {
                            gift.imgEffect = response.gift.androidEffect;
                        } else {
                            gift.imgEffect = response.gift.androidVapEffect;
                        }
                        // A null message makes handleGiftResult build and insert a new local gift
                        // message.
                        handleGiftResult(response, gift, giftCount, null);
                        if (!TextUtils.isEmpty(gift.pkgItemsetId)) {
                            EventBus.getDefault().post(new OnSendPkgGiftEvent(gift.pkgItemsetId, response.leftNum));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Logger.error("mmmm", "送礼失败", true);
                    }

                    @Override
                    protected boolean onApiFailed(ApiException iException) {
                        // Codes 10013, 50202, 60000, 60003 and 50203 each trigger a view reaction.
                        // The method returns true for 60000 and for any unlisted code, and false
                        // for the others.
                        if (iException.getCode() == 10013) {
                            view.showLimitDialog();
                        } else if (iException.getCode() == 50202) {
                            view.showAvatar(iException.getMessage());
                        } else if (iException.getCode() == 60000) {
                            view.showGiftPanel();
                            return true;
                        } else if (iException.getCode() == 60003) {
                            view.hideGiftPanel();
                        } else if (iException.getCode() == 50203) {
                            // For 50203 the recharge tip is shown only when the error carries a
                            // JSONObject result.
                            if (iException.getResult() != null && iException.getResult() instanceof JSONObject) {
                                view.showRechargeTip();
                            }
                        } else {
                            return true;
                        }
                        return false;
                    }
                });
    }

    /***
     * 根据送礼结果更新ui
     * @param giftNum
     */
    private void handleGiftResult(GiftResponse response, LiveGift gift, String giftNum, @Nullable V2TIMMessage message) {
        // Common success handling for gifts sent here and gifts reported through OnSendGiftEvent.
        // It updates the header when the response intimacy and level are positive, the session
        // status and the coin display, then inserts or reuses the gift message.
        Logger.debug("mmmm", "送礼成功");
        if (response.intimacy > 0 && response.intimacyLevel > 0)
            view.bindConversation(new ConversationEntity(targetId, response.intimacy, response.intimacyLevel, response.levelName, response.nextIntimacy), isIntimacyEnough(response.intimacy), true);
        //刷新会话状态
        updateSessionStatus();
        view.showMfCoin(response.totalMfCoin);
        sendGiftMessage(message == null ? buildGiftMessage(response.gift, giftNum) : null, message, response);
    }

    @org.jetbrains.annotations.NotNull
    private CustomerMessage buildGiftMessage(GiftInfo giftInfo, String giftNum) {
        // Copies the response gift with the requested count. The message is marked as the special
        // type, addressed to targetId, and stamped with the user's vip and mb data.
        GiftInfo gift = GiftInfo.createFull(giftInfo.id, giftNum,
                giftInfo.imgPreview, giftInfo.name, giftInfo.price,
                giftInfo.androidEffect, giftInfo.androidVapEffect,
                giftInfo.androidEmperorEffect, giftInfo.showType);
        GiftMsgInfo giftMsgInfo = GiftMsgInfo.obtain();
        giftMsgInfo.messageType = MessageTypeChecks.MSG_TYPE_SPECIAL;
        giftMsgInfo.toUid = targetId;
        giftMsgInfo.vipLevel = UserInfoConfig.getInstance().vipLevel;
        giftMsgInfo.mbId = UserInfoConfig.getInstance().mbId;
        return CustomerMessage.obtainWithExtra(gift, giftMsgInfo, null);
    }

    private void sendGiftMessage(CustomerMessage localMessage, V2TIMMessage messageInsert, GiftResponse response) {
        // Without an existing message, a new one is stored locally as SEND_SUCC and displayed
        // after the insert. Intimacy is saved with its timestamp at that point. An existing
        // message is only scanned for replies and displayed, with no intimacy write here.
        if (messageInsert == null) {
            V2TIMMessage message = V2TIMManager.getMessageManager().createCustomMessage(JsonUtils.getInstance().toJson(localMessage).getBytes());
            MessageIntimacyKt.setLocalExtra(message, new PlainMessage(V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC, null, null));
            V2TIMManager.getMessageManager().insertC2CMessageToLocalStorage(message, targetId, UserInfoConfig.getInstance().id, new V2TIMValueCallback() {
                @Override
                public void onSuccess(Object o) {
                    onInserted((V2TIMMessage) o);
                }
                public void onInserted(V2TIMMessage message) {
                    updateIntimacy(message.getTimestamp() * 1000L, response.intimacy);
                    handleReplyMessages(message);
                    refreshMessageList(message);
                }
                @Override
                public void onError(int i, String s) {
                    Logger.error(TAG, "插入礼物消息失败 code = "+i+"  s = "+s, true);
                }
            });
        } else {
            handleReplyMessages(messageInsert);
            refreshMessageList(messageInsert);
        }
    }

    /**
     * 更新本地亲密度
     * @param timestamp
     * @param intimacy
     */
    private void updateIntimacy(long timestamp, int intimacy) {
        // Updates the view and then persists the intimacy with its millisecond timestamp. The
        // write's result is discarded through EmptyObserver, and this subscription is not tied to
        // the lifecycle.
        view.setUnreadCount(intimacy);
        userInfoMessageRepo.updateIntimacy(targetId, intimacy, timestamp).subscribe(new EmptyObserver());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OnSendGiftEvent event) {
        // Handles gifts sent outside this presenter. Only events for the current target are
        // processed, and the event's own message is reused, so no second gift message is inserted.
        V2TIMMessage senseMessage = event.getMessage();
        if (!TextUtils.isEmpty(senseMessage.getUserID()) && senseMessage.getUserID().equals(targetId)) {
            handleGiftResult(event.getGiftResponse(), event.getGift(), event.getGiftNum(), senseMessage);
        } else {
            return;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(GiftPanelShowEvent event) {
        // Starts the view countdown when the gift panel opens. The hide event below stops it.
        view.startCountdown();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(GiftPanelHideEvent event) {
        view.stopCountdown();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(RechargeEvent event) {
        Logger.debug("mmmm", "前往充值界面");
        // Shows the recharge tip dialog when the event asks for it. Otherwise it opens the
        // recharge list web page, passing true as the third argument.
        if (event.showDialog) {
            view.showRechargeTip();
        } else {
            String url = WebConstants.getFullWebMDomain(WebConstants.GET_RECHARGE_LIST_URL);
            ARouter.getInstance().navigation(ChatNormalService.class).toJumpWebView(view.getActivity(),url, true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(TaskCenterEvent event) {
        Logger.debug("mmmm", "前往任务中心h5");
        // Opens the task center web page through ChatNormalService, passing false as the third
        // argument.
        String url = WebConstants.getFullWebMDomain(WebConstants.GET_TASK_CENTER_URL);
        //任务中心
        ARouter.getInstance().navigation(ChatNormalService.class).toJumpWebView(view.getActivity(),url,false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(AntiFraudEvent event) {
        Logger.debug("mmmm", "前往防诈骗H5");
        // Opens the anti-fraud page using the URL held in AppLocalConfig.
        ARouter.getInstance().navigation(ChatNormalService.class).toJumpWebView(view.getActivity(), AppLocalConfig.getInstance().antiFraudUrl,false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(OnJumpToCallBackEvent event) {
        Logger.debug("mmmm", "回拨");
        // Call type 0 starts the countdown, and any other value stops it.
        if (event.getCallType() == 0) {
            view.startCountdown();
        } else {
            view.stopCountdown();
        }

    }

    /**
     * Without an IM login, the message's local status becomes SEND_FAIL (only when it has a local
     * extra) and the item is redrawn in that state. Otherwise ChatHttpHelper sends it. The last
     * parameter receives the caller's isLocal flag and is passed on unchanged.
     */
    private void sendMessageToServer(V2TIMMessage message, String type, String localContent, String audioUri, boolean sendingInput, AutoGreetContentBean autoGreetInfo, boolean isUserInfoMessage, boolean insertNotice) {
        if (V2TIMManager.getInstance().getLoginStatus() != V2TIMManager.V2TIM_STATUS_LOGINED) {
            PlainMessage localExtra = MessageIntimacyKt.getLocalExtra(message);
            if (localExtra != null) {
                localExtra.setStatus(V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL);
                MessageIntimacyKt.setLocalExtra(message, localExtra);
            }
            Logger.error(TAG, "消息发送失败 checkPrivateMessageByServer，融云断开连接targetId:" + targetId + "content: " + localContent + " pic:" + audioUri, true);
            refreshMessageList(message);
            return;
        }
        Logger.error(TAG, "发送消息， type = " + type);
        ChatHttpHelper.getInstance().sendCustomerMessage(message, type, targetId, localContent, audioUri, sendingInput, autoGreetInfo, isUserInfoMessage, insertNotice);
    }

    @Override
    public void showPaidTip(String paidTip) {
        // Stores the text as the conversation draft. The conversation ID is "c2c_" plus the target
        // ID: for example, target "123" gives "c2c_123".
        V2TIMManager.getConversationManager().setConversationDraft(String.format("c2c_%s", targetId), paidTip, null);
    }

    @Override
    public void showText(String attachment) {
        if (TextUtils.isEmpty(attachment)) {
            return;
        }
        // Sends the attachment path as an ordinary compressed image. An empty path is ignored.
        sendImageWithCompress(attachment, true, null);
    }

    @Override
    public void updateConversationTime(Long time, String attachment) {
        if (TextUtils.isEmpty(attachment)) {
            return;
        }
        // Sends a voice message from a local file with the given duration, marked local. An empty
        // path is ignored.
        sendVoiceMessage(time, attachment, false, null, true);
    }

    /**
     * Adds a message or replaces an existing one. It matches by msgID and compares only
     * V2TIMMessage items. Non-V2TIM items are therefore always appended, and a new ID is appended
     * at the end as the newest item.
     */
    private void refreshMessageList(Object messageEvent) {
        int index = -1;
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i) instanceof V2TIMMessage && messageEvent instanceof V2TIMMessage) {
                V2TIMMessage oldMessage = (V2TIMMessage) messages.get(i);
                V2TIMMessage newMessage = (V2TIMMessage) messageEvent;
                if (oldMessage.getMsgID().equals(newMessage.getMsgID())) {
                    index = i;
                    break;
                }
            }
        }
        // New items are appended to the current list in place. Updates work on a fresh copy so the
        // list the view holds is not mutated. Both paths then call setMessages followed by
        // clearMessages.
        if (index == -1) {
            messages.add(messageEvent);//没有则新增
            view.setMessages(messages);
            view.clearMessages();
        } else {//更新
            messages = new ArrayList<>(messages);
            messages.set(index, messageEvent);
            view.setMessages(messages);
            view.clearMessages();
        }
    }

    /**
     * Deletes only V2TIMMessage items from SDK storage. The item leaves the list only after the
     * SDK reports success. A failure is logged and the item stays visible.
     */
    public void deleteMessage(Object item, boolean onlyVoice) {
        if(item instanceof V2TIMMessage) {
            List<V2TIMMessage> msgArray = new ArrayList<>();
            msgArray.add((V2TIMMessage)item);
            V2TIMManager.getMessageManager().deleteMessages(msgArray, new V2TIMCallback() {
                @Override
                public void onSuccess() {
                    removeMessage(item, onlyVoice);
                }

                @Override
                public void onError(int code, String desc) {
                    Logger.error(TAG, "删除TIM消息失败" + code + desc, true);
                }
            });
        }
    }

    /**
     * For voice messages, playback is stopped if this clip is playing, and the local file is
     * deleted only when onlyVoice is true. It then removes the item from a fresh copy of the list.
     */
    private void removeMessage(Object item, boolean onlyVoice) {
        MessageContent content = item instanceof V2TIMMessage ? ConversationsKt.getMessageContent((V2TIMMessage) item) : null;
        if (MessageTypeChecks.isVoiceMessage(item)) {
            // isVoiceMessage has already matched, so the content is treated as a CustomerMessage
            // with msgInfo.
            IMVoiceMsgCompanion companion = ((CustomerMessage) content).getExtra().msgInfo.voiceMsgCmp;
            if (!TextUtils.isEmpty(companion.getLocalPath())) {
                if (companion.isPlaying()) {
                    IMVoiceMsgPlayer.Companion.getINSTANCE().stop();
                }
                if (onlyVoice) {
                    FileUtils.deleteFile(companion.getLocalPath());
                }
            }
        }
        messages = new ArrayList<>(messages);
        messages.remove(item);
        view.setMessages(messages);
    }

    @Override
    public ChatRelationInfo getChatTarget() {
        return roomInfo;
    }

    @Override
    public void loadRoomInfo(boolean refresh) {
        // Only private chats load relation data.
        if(conversationType != Conversation.ConversationType.PRIVATE)
            return;
        SharedPreferences preferences = view.getActivity().getSharedPreferences("ChatInfo", Context.MODE_PRIVATE);
        // The last moment ID shown for this target is kept in the "ChatInfo" preferences,
        // defaulting to 0. The server uses it to decide whether to return a newer moment.
        int oldMomentId = preferences.getInt(targetId, 0);
        // saveUserInfo runs on the IO scheduler because it does database reads and writes. The
        // result then switches to the main thread for the UI work and is disposed at ON_DESTROY.
        IMRepository.getInstance().fetchGiftRecord(targetId, oldMomentId)
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .doOnNext(chatRepsonse -> {
                    //保存用户基本信息到数据库
                    saveUserInfo(refresh, chatRepsonse);
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ErrorHandlingObserver<ChatRelationInfo>() {
                    @Override
                    public void onNext(ChatRelationInfo chatRelationInfo) {
                        // The mutual-attention flag is cached in ChatTagStore for the target
                        // before the view sees the new data.
                        ChatTagStore.getInstance().setAttention(view.getActivity(), targetId, chatRelationInfo.isAttentionTogether);
                        roomInfo = chatRelationInfo;
                        // roomInfo must be set first, because shouldInsertUserInfoCard needs it.
                        // This is the path where room info arrives after history has been
                        // exhausted.
                        insertUserInfoCard(messages, true);
                        if (view != null) {
                            view.setChatTarget(roomInfo);
                            view.applyChatTarget(roomInfo, isIntimacyEnough(roomInfo.intimacy));
                            view.setUnreadCount(chatRelationInfo.intimacy);
                        }
                        // Stores the moment ID so the same moment is not returned again on the
                        // next load, then inserts it as a local dynamic message.
                        if (roomInfo.toMomentInfo != null) {
                            SharedPreferences.Editor edit = preferences.edit();
                            edit.putInt(targetId, roomInfo.toMomentInfo.momentId);
                            edit.apply();
                            insertDynamicMessage(roomInfo.toMomentInfo);
                        }
                        // When toUserInfo.status is -1, an account_has_ban notice is inserted once
                        // per uid. The AppLocalConfig mark prevents repeating it on later loads.
                        if (roomInfo.toUserInfo.status == -1 && !AppLocalConfig.getInstance().isAccountDisabled(roomInfo.toUserInfo.uid)) {
                            CustomNotifMessage notice = CustomNotifMessage.obtainNone(UiUtils.getString(R.string.account_has_ban));
                            insertNotifMessage(notice);
                            AppLocalConfig.getInstance().markAccountDisabled(roomInfo.toUserInfo.uid);
                        }
                    }
                });
    }

    /**
     * Runs on the IO scheduler. It copies profile fields into the view's user object and records
     * the anti-fraud URL. Non-refresh loads also update the user's own mbId and vip level. It then
     * inserts a new database row or updates the existing one. Nothing happens when the view has no
     * user.
     */
    private void saveUserInfo(boolean refresh, ChatRelationInfo chatRepsonse) throws Exception {
        IMUserInfo userInfo = view.getUserInfo();
        if (userInfo != null) {
            userInfo.age = chatRepsonse.toUserInfo.age;
            userInfo.nickname = chatRepsonse.toUserInfo.nickname;
            userInfo.sex = chatRepsonse.toUserInfo.sex;
            userInfo.headPic = chatRepsonse.toUserInfo.headPic;
            userInfo.isAttentionTogether = chatRepsonse.isAttentionTogether;
            userInfo.intimacy = chatRepsonse.intimacy;
            userInfo.remark = chatRepsonse.toUserInfo.remark;
            userInfo.rt = chatRepsonse.toUserInfo.rt;
            //防诈骗链接
            AppLocalConfig.getInstance().setAvoidCheatUrl(chatRepsonse.avoidCheatUrl);
            if (!refresh) {
                UserInfoConfig.getInstance().mbId = chatRepsonse.mbId;
                UserInfoConfig.getInstance().updateVipLevel(chatRepsonse.vipLevel);
            }
            IMUserInfoDao imUserInfoDao = AppDatabase.getInstance().getImUserInfoDao();
            IMUserInfo oldInfoById = imUserInfoDao.getByUid(userInfo.uid);
            com.orhanobut.logger.Logger.d("去数据库查询用户：" + userInfo.uid + " 的信息");
            com.orhanobut.logger.Logger.d("当前数据库里面的数据：" + (oldInfoById == null ? "null" : oldInfoById.toString()));
            // A new row is the whole user object. An existing row gets only intimacy, remark, rt,
            // headPic, nickname and the attention flag, so its age and sex keep their stored
            // values.
            if (oldInfoById == null) {
                com.orhanobut.logger.Logger.d("插入一条新的数据：" + userInfo.toString());
                imUserInfoDao.insertUserInfos(userInfo);
            } else {
                oldInfoById.intimacy = chatRepsonse.intimacy;
                oldInfoById.remark = chatRepsonse.toUserInfo.remark;
                oldInfoById.rt = chatRepsonse.toUserInfo.rt;
                oldInfoById.headPic = chatRepsonse.toUserInfo.headPic;
                oldInfoById.nickname = chatRepsonse.toUserInfo.nickname;
                oldInfoById.isAttentionTogether = chatRepsonse.isAttentionTogether;
                com.orhanobut.logger.Logger.d("更新用户信息为：" +oldInfoById.toString());
                imUserInfoDao.updateUserInfo(oldInfoById);
            }

        }
    }

    /**
     * 插入自定义动态消息，仅本地
     * @param extra
     */
    private void insertDynamicMessage(CustomDynamicExtra extra) {
        // Not shown in check mode. The message is inserted only locally, with status SENDING, and
        // is excluded from the conversation's last-message preview.
        if (AppConfig.getInstance().isCheckMode()) return;
        CustomDynamicMessage content = CustomDynamicMessage.obtainDynamic(extra);
        V2TIMMessage message = V2TIMManager.getMessageManager().createCustomMessage(JsonUtils.getInstance().toJson(content).getBytes(), "动态", "GJ:Sess:DynamicCustom".getBytes());
        message.setExcludedFromLastMessage(true);
        MessageIntimacyKt.setLocalExtra(message, new PlainMessage(V2TIMMessage.V2TIM_MSG_STATUS_SENDING, null, null));
        V2TIMManager.getMessageManager().insertC2CMessageToLocalStorage(message, targetId, UserInfoConfig.getInstance().id, new V2TIMValueCallback() {
            @Override
            public void onSuccess(Object o) {
                onInserted((V2TIMMessage) o);
            }
            public void onInserted(V2TIMMessage message) {
                refreshMessageList(message);
                Logger.notice(TAG, "插入自定义动态成功, 刷新界面:");
            }
            @Override
            public void onError(int i, String s) {
                Logger.error(TAG, "插入自定义动态失败 code = "+i+"  s = "+s, true);
            }
        });
    }

    @Override
    public void clearInput() {
        // Private chats only. It fetches the gift list, caches it for getRoomGifts, then calls
        // view.showEmptyState.
        if (conversationType != Conversation.ConversationType.PRIVATE) {
            return;
        }
        IMRepository.getInstance().fetchGiftList()
                .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ErrorHandlingObserver<LiveRoomGifts>() {

                    @Override
                    public void onNext(LiveRoomGifts roomGifts) {
                        liveRoomGifts = roomGifts;
                        view.showEmptyState();
                    }
                });
    }

    @Override
    public void showEmptyView() {
        // Private chats only. It fetches the user's assets with argument 0 and shows the returned
        // coin count.
        if (conversationType != Conversation.ConversationType.PRIVATE) {
            return;
        }
        IMRepository.getInstance().fetchUserAsset(0)
                .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ErrorHandlingObserver<UserAuthInfo>() {
                    @Override
                    public void onNext(UserAuthInfo assetInfo) {
                        view.showMfCoin(assetInfo.coin);
                    }
                });
    }

    @Override
    public LiveRoomGifts getRoomGifts() {
        // Null until the gift list fetched by clearInput has arrived.
        return liveRoomGifts;
    }

    @Override
    public HashMap<String, ReplyMsgInfo> getReplyMessages() {
        // Returns the live map, not a copy.
        return replyMsgInfoMap;
    }

    @Override
    public void openProfile(String buttonAction) {
        // Inserts a local recharge-task notice that carries the given button action.
        insertNotifMessage(CustomNotifMessage.obtainRechargeTask(buttonAction));
    }

    @Override
    public void showGift(LiveGift gift, String count) {
        // Delegates to sendGift, which reports results through the view and onCallbackEvent-style
        // error handling.
        sendGift(gift, count);
    }

    //===========================插入消息方法
    private void insertNotifMessage(CustomNotifMessage notifMessage) {
        // 插入通知，仅本地展示
        V2TIMMessage content = V2TIMManager.getMessageManager().createCustomMessage(JsonUtils.getInstance().toJson(notifMessage).getBytes(), "通知", "GJ:Sess:TxtCustom".getBytes());
        // Inserts a notice that is only stored and shown locally, with status SEND_SUCC. It is
        // excluded from the last-message preview but still updates the stored last-message time.
        // An insert failure is only logged.
        MessageIntimacyKt.setLocalExtra(content, new PlainMessage(V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC, null, null));
        content.setExcludedFromLastMessage(true);
        V2TIMManager.getMessageManager().insertC2CMessageToLocalStorage(content, targetId, UserInfoConfig.getInstance().id, new V2TIMValueCallback() {
            @Override
            public void onSuccess(Object o) {
                onInserted((V2TIMMessage) o);
            }
            public void onInserted(V2TIMMessage message) {
                long timestamp = message.getTimestamp() * 1000L;
                saveLastMessageTime(timestamp);
                refreshMessageList(message);
                Logger.debug(TAG, "插入通知成功, 刷新界面:" + String.valueOf(notifMessage));
            }
            @Override
            public void onError(int i, String s) {
                Logger.error(TAG, "插入通知失败 code = "+i+"  s = "+s, true);
            }
        });
    }

    /***
     * 往右插入礼物
     * @param giftInfo
     * @param giftCount
     */
    private void insertGiftOnRight(GiftInfo giftInfo, String giftCount) {
        // Builds a sent-side gift copy: empty effect strings replace null or empty ones, and the
        // message is marked as the special type and addressed to the target. It is inserted under
        // targetId with the user as sender, so it shows as sent.
        GiftInfo gift = GiftInfo.createFull(giftInfo.id, giftCount,
                giftInfo.imgPreview, giftInfo.name, giftInfo.price,
                TextUtils.isEmpty(giftInfo.androidEffect) ? "" : giftInfo.androidEffect,
                TextUtils.isEmpty(giftInfo.androidVapEffect) ? "" : giftInfo.androidVapEffect,
                giftInfo.androidEmperorEffect, giftInfo.showType);
        GiftMsgInfo giftMsgInfo = GiftMsgInfo.obtain();
        giftMsgInfo.messageType = MessageTypeChecks.MSG_TYPE_SPECIAL;
        giftMsgInfo.toUid = targetId;
        giftMsgInfo.vipLevel = UserInfoConfig.getInstance().vipLevel;
        giftMsgInfo.mbId = UserInfoConfig.getInstance().mbId;
        CustomerMessage localMessage = CustomerMessage.obtainWithExtra(gift, giftMsgInfo, null);
        V2TIMMessage message = V2TIMManager.getMessageManager().createCustomMessage(JsonUtils.getInstance().toJson(localMessage).getBytes());
        MessageIntimacyKt.setLocalExtra(message, new PlainMessage(V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC, null, null));
        V2TIMManager.getMessageManager().insertC2CMessageToLocalStorage(message, targetId, UserInfoConfig.getInstance().id, new V2TIMValueCallback() {
            @Override
            public void onSuccess(Object o) {
                onInserted((V2TIMMessage) o);
            }
            public void onInserted(V2TIMMessage message) {
                long timestamp = message.getTimestamp() * 1000L;
                saveLastMessageTime(timestamp);
                refreshMessageList(message);
                Logger.debug(TAG, "往右侧插入礼物成功, 刷新界面:" + message);
            }
            @Override
            public void onError(int i, String s) {
                Logger.error(TAG, "往左侧插入礼物失败 code = "+i+"  s = "+s, true);
            }
        });
    }

    /***
     * 往左插入礼物
     * @param gift
     * @param giftCount
     */
    private void insertGiftOnLeft(GiftInfo gift, String giftCount) {
        // Mirror of insertGiftOnRight for a received gift. toUid is the user's own ID, the insert
        // swaps the IDs (user ID as conversation, target as sender) so the message shows as
        // received, and messageType is left as GiftMsgInfo.obtain() sets it.
        GiftInfo giftInfo = GiftInfo.createFull(gift.id, giftCount,
                gift.imgPreview, gift.name, gift.price,
                TextUtils.isEmpty(gift.androidEffect) ? "" : gift.androidEffect,
                TextUtils.isEmpty(gift.androidVapEffect) ? "" : gift.androidVapEffect,
                gift.androidEmperorEffect, gift.showType);
        GiftMsgInfo giftMsgInfo = GiftMsgInfo.obtain();
        giftMsgInfo.toUid = UserInfoConfig.getInstance().id;
        giftMsgInfo.vipLevel = UserInfoConfig.getInstance().vipLevel;
        giftMsgInfo.mbId = UserInfoConfig.getInstance().mbId;
        CustomerMessage localMessage = CustomerMessage.obtainWithExtra(giftInfo, giftMsgInfo, null);
        V2TIMMessage message = V2TIMManager.getMessageManager().createCustomMessage(JsonUtils.getInstance().toJson(localMessage).getBytes());
        MessageIntimacyKt.setLocalExtra(message, new PlainMessage(V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC, null, null));
        V2TIMManager.getMessageManager().insertC2CMessageToLocalStorage(message, UserInfoConfig.getInstance().id, targetId, new V2TIMValueCallback() {
            @Override
            public void onSuccess(Object o) {
                onInserted((V2TIMMessage) o);
            }
            public void onInserted(V2TIMMessage message) {
                long timestamp = message.getTimestamp() * 1000L;
                saveLastMessageTime(timestamp);
                refreshMessageList(message);
                Logger.debug(TAG, "往左侧插入礼物成功, 刷新界面:" + message);
            }
            @Override
            public void onError(int i, String s) {
                Logger.error(TAG, "往左侧插入礼物失败 code = "+i, true);
            }
        });
    }

    private void saveLastMessageTime(long timestamp) {
        // Takes milliseconds. Callers multiply V2TIM's seconds by 1000.
        chatRepository.updateLastMsgTime(targetId, timestamp);
    }

    /**
     * Prepends one history page (already oldest first) above the existing items, so each older
     * page ends up on top. The page is copied before insertUserInfoCard can add the card at its
     * front. The view receives a copy of the merged list, and the next-unread lookup runs after
     * every page.
     */
    private void appendHistoryMessages(List<?> list) {
        isLoadingMore = false;
        view.finishLoadHistory();
        ArrayList<Object> temp = new ArrayList<>(list);
        if (firstMessageIndex != -1) {
            UiUtils.showToastRes(R.string.rong_no_more_messages);
        }
        insertUserInfoCard(temp, false);
        messages.addAll(0,temp);
        view.appendMessages(new ArrayList<>(messages), true);
        loadGiftCache();
    }

    public void loadGiftCache() {
        // Looks up the next unread conversation user on the IO scheduler and delivers it on the
        // main thread. The subscription is registered with the provider, not with the lifecycle.
        ConversationListProvider provider = new ConversationListProvider();
        provider.getNextUnreadUser(targetId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .doOnSubscribe(d -> bindDisposable(provider, d))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::handleUserInfo);
    }

    private static void bindDisposable(ConversationListProvider provider, io.reactivex.disposables.Disposable d) throws Exception {
        provider.addDisposables(d);
    }

    private void handleUserInfo(IMUserInfo userInfo) throws Exception {
        // Ignores an empty uid and the current target. For another user it calls view.showLoading
        // and keeps the user for openConversationActivity.
        if (!TextUtils.isEmpty(userInfo.uid) && !userInfo.uid.equals(targetId)) {
            view.showLoading();
            targetUser = userInfo;
        }
    }

    public void openConversationActivity(Activity activity) {
        // Rapid repeated taps are ignored. Without a stored next user nothing happens. Otherwise
        // the next conversation opens and the current activity finishes.
        if (UiUtils.isRapidCall()) {
            return;
        }
        if (targetUser != null) {
            RongConversationActivity.open(activity, targetUser, false, false);
            activity.finish();
        }
    }

    /**
     * 加载表情列表，content 为 null 时优先使用缓存
     *
     * @param chatHome
     * @param needProcessBanStatus 失败时是否提示
     */
    @Override
    public void setPaidState(String chatHome, boolean needProcessBanStatus) {
        // Disposes the previous emoticon fetch so its late result cannot replace this one.
        if (autoGreetDisposable != null && !autoGreetDisposable.isDisposed()) {
            autoGreetDisposable.dispose();
            autoGreetDisposable = null;
        }
        // A null key with a cached list skips the network. Any other key, or an empty cache,
        // triggers a fetch that is not tied to the lifecycle.
        if (chatHome == null && cachedUserList != null) {
            view.showRecords(cachedUserList, null);
        } else {
            autoGreetDisposable = IMRepository.getInstance()
                    .fetchEmoticons(chatHome)
                    .subscribe(list -> onGiftListLoaded(chatHome, list), throwable -> handleLoadError(needProcessBanStatus, throwable));
        }
    }

    private void onGiftListLoaded(String content, List infos) throws Exception {
        // Only null-key results are cached, and the first item is marked selected. For example,
        // with 3 items, item 0 gets selected = true. Keyed results are shown without caching.
        if (content == null) {
            cachedUserList = infos;
            // 默认第一个为选中状态
            if (infos != null && infos.size() > 0) {
                ((PicInfo) infos.get(0)).selected = true;
            }
        }
        view.showRecords(infos, content);
    }

    private static void handleLoadError(boolean needProcessBanStatus, Throwable throwable) throws Exception {
        // Errors are logged. A toast appears only when needProcessBanStatus is true.
        Logger.debug("mmm", "throwable" + throwable.getMessage());
        if (needProcessBanStatus) {
            UiUtils.showToastRes(R.string.net_err_not_force);
        }
    }

    @Override
    public void showMessageRecord(PicInfo voice) {
        // Sends the picked emoticon: its pic is the image URI and its md5 is the emoticon ID, sent
        // as input.
        sendEmoticon(voice.pic, voice.md5, true);
    }

    @Override
    public void refreshGifts() {
        // Skipped for non-private chats and in check mode. Otherwise the cached conversation list
        // is passed to view.updateList.
        if (conversationType != Conversation.ConversationType.PRIVATE || AppConfig.getInstance().isCheckMode()) {
            return;
        }
        ConversationListCache.getInstance().loadConversations(view.getLifecycleOwner(), this::updateGiftList);
    }

    private void updateGiftList(List messages) {
        view.updateList(messages);
    }

    @Override
    public void hideLoading() {
        // Compares the stored intimacy with roomInfo.intimacyLimit, or 1000 when room info is
        // missing. For example, intimacy 300 with limit 1000 shows showIntimacyTip(1000), while
        // 1200, or any value in check mode, calls disableSend. Without a user nothing happens.
        IMUserInfo userInfo = view.getUserInfo();
        if (userInfo == null) return;
        int giftIntimacy = 1000;
        if (roomInfo != null) {
            giftIntimacy = roomInfo.intimacyLimit;
        }
        if (!AppConfig.getInstance().isCheckMode() && userInfo.intimacy < giftIntimacy) {
            view.showIntimacyTip(giftIntimacy);
        } else {
            view.disableSend();
        }
    }

    //=========================================语音问候
    @Override
    public void scrollToBottom() {
        // Fetches the auto-greet content and shows it as a greeting card. Code 60003 hides the
        // gift panel and code 111 shows the greet limit, and both return false. Any other failure
        // returns true.
        Log.d("TAG", "getAutoGreetContent() called");
        IMRepository.getInstance().fetchAutoGreetContent()
                .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ErrorHandlingObserver<AutoGreetContentBean>() {
                    @Override
                    public void onNext(AutoGreetContentBean result) {
                        view.showGreetingCard(result);
                    }

                    @Override
                    protected boolean onApiFailed(ApiException iException) {
                        if (iException.getCode() == 60003) {
                            view.hideGiftPanel();
                            return false;
                        }
                        if (iException.getCode() == 111) {
                            view.showGreetLimit();
                            return false;
                        }
                        return true;
                    }
                });
    }

    /**
     * Downloads the greeting voice, then sends the greeting with the original bean whether or not
     * the download succeeded. On failure a toast appears, and the voice part is sent only if a
     * local path is already present.
     */
    @Override
    public void dismissAutoGreet(AutoGreetContentBean bean) {
        Log.d("TAG", "downloadAutoGreetAudio() called with: bean = [" + bean + "]");
        AutoGreetVoiceDownloader.download(bean)
                .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(voiceBean -> onAutoGreetDownloaded(bean, voiceBean),
                        throwable -> onAutoGreetDownloadError(bean, throwable));

    }

    private void onAutoGreetDownloaded(AutoGreetContentBean bean, AutoGreetContentBean voiceBean) throws Exception {
        updateAutoGreet(bean);
    }

    private void onAutoGreetDownloadError(AutoGreetContentBean bean, Throwable throwable) throws Exception {
        Logger.error(TAG, throwable.getMessage() != null ? throwable.getMessage() : throwable.toString(), true);
        UiUtils.showToast("语音招呼下载失败");
        updateAutoGreet(bean);
    }

    @Override
    public void updateAutoGreet(AutoGreetContentBean bean) {
        // Sends up to three messages from one bean: text when the txt has text, the image when its
        // URL is set, and voice when the audio has both a URL and a local path. Each part is
        // checked independently.
        Logger.info("TAG", "sendAutoGreetMessage() called with: bean = [" + bean + "]", true);
        Txt txt = bean.getTxt();
        if (txt != null && !TextUtils.isEmpty(txt.getText())) {
            showAutoGreet(bean);
        }
        Audio greetAudio = bean.getImage();
        if (greetAudio != null && !TextUtils.isEmpty(greetAudio.getUrl())) {
            sendAudioGreet(bean);
        }
        Audio openAudio = bean.getAudio();
        if (openAudio != null && !TextUtils.isEmpty(openAudio.getUrl()) && !TextUtils.isEmpty(openAudio.getLocalPath())) {
            hideAutoGreet(bean);
        }
    }

    /**
     * 亲密度达到上限且需要显示时更新标记并插入通知
     *
     * @return 更新的行数，未更新返回 0
     */
    @Override
    public int countMessages(String id, int position, int count) {
        // Returns 0 while openCardMsg is off. Otherwise it uses roomInfo.intimacyLimit, or 1000
        // when room info is missing.
        if (!MFConfig.getInstance().openCardMsg) {
            return 0;
        }
        int intimacyLimit = 1000;
        if (roomInfo != null) {
            intimacyLimit = roomInfo.intimacyLimit;
        }
        IMUserInfoDao imUserInfoDao = AppDatabase.getInstance().getImUserInfoDao();
        IMUserInfo dbUserInfo = imUserInfoDao.getByUid(id);
        // Fires only when the stored row hides intimacy and count has reached the limit. For
        // example, 1000 against 1000 fires, and 999 returns 0. The row is switched to show
        // intimacy and a local notice with the limit is inserted. The DAO's updated-row count is
        // returned, and the database work runs on the calling thread.
        if (dbUserInfo != null && dbUserInfo.isIntimacyHidden() && count >= intimacyLimit) {
            int update = imUserInfoDao.updateShowIntimacy(id, 1);
            insertNotifMessage(CustomNotifMessage.obtainNone(UiUtils.getFormattedString(R.string.intimacy_1000, new Object[]{Integer.valueOf(intimacyLimit)})));
            return update;
        } else {
            return 0;
        }
    }

    /**
     * @param id
     */
    public void markUnread(String id) {
        // Sets the stored isSend flag for the user to 1, which isSendEnabled then reports.
        AppDatabase.getInstance().getImUserInfoDao().updateIsSend(id, 1);
    }

    /**
     * @param id
     */
    public boolean isSendEnabled(String id) {
        // False when the user has no stored row. Otherwise true only if isSend equals 1.
        IMUserInfo userInfo = AppDatabase.getInstance().getImUserInfoDao().getByUid(id);
        if (userInfo == null) {
            return false;
        }
        return userInfo.isSend == 1;
    }

    /**
     * 撤回消息
     */
    public int revokeMessage(String id) {
        // Marks a listed message as revoked locally and returns its index, or -1 if it is not in
        // the list. The search runs from the newest item backwards.
        IMUserInfo userInfo = view.getUserInfo();
        V2TIMMessage message = null;
        int index = 0;
        for (int i = messages.size() - 1; i >= 0; i--) {
            Object item = messages.get(i);
            if (item instanceof V2TIMMessage && ((V2TIMMessage) item).getMsgID().equals(id)) {
                message = (V2TIMMessage) item;
                index = i;
                break;
            }
        }
        if (message == null)   return -1;
        PlainMessage localExtra = MessageIntimacyKt.getLocalExtra(message);
        // The status change lives in the message's local extra. A message without one gets a new
        // extra with the revoked status.
        if (localExtra == null) {
            localExtra = new PlainMessage(V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED, null, null);
        } else {
            localExtra.setStatus(V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED);
        }
        MessageIntimacyKt.setLocalExtra(message, localExtra);
        // For the user's own message, the revoked ID is saved only while the view's user has none
        // yet. If no stored row exists, the view user is inserted with the ID; otherwise the
        // stored row is updated. For the other side's message, only the in-memory user object is
        // updated.
        if (message.isSelf()) {
            if (userInfo == null || userInfo.revokeMsgIdMe == null) {
                IMUserInfoDao imUserInfoDao = AppDatabase.getInstance().getImUserInfoDao();
                IMUserInfo oldInfoById = imUserInfoDao.getByUid(targetId);
                if (oldInfoById == null) {
                    if (userInfo != null) {
                        userInfo.revokeMsgIdMe = message.getMsgID();
                        imUserInfoDao.insertUserInfos(userInfo);
                    }
                } else {
                    if (userInfo != null) {
                        userInfo.revokeMsgIdMe = message.getMsgID();
                    }
                    oldInfoById.revokeMsgIdMe = message.getMsgID();
                    imUserInfoDao.updateUserInfo(oldInfoById);
                }
            }
        } else {
            if (userInfo == null || userInfo.revokeMsgIdOther == null) {
                if (userInfo != null) {
                    userInfo.revokeMsgIdOther = message.getMsgID();
                }
            }
        }
        //撤回的是最后一条消息时刷新会话列表
        if (index >= messages.size() - 1) {
            V2TIMMessage tMsg = message;
            // Runs only when the revoked item is the newest in the list. It fetches that
            // conversation and posts OnTimConversation with the revoke ID so the conversation list
            // can update its preview. Fetch errors are ignored.
            TimRoomController.Companion.getInstance().getTimConversation(String.format("c2c_%s", targetId), new V2TIMValueCallback() {
                @Override
                public void onSuccess(Object o) {
                    onConversation((V2TIMConversation) o);
                }

                public void onConversation(V2TIMConversation conversation) {
                    if (conversation != null) {
                        List<V2TIMConversation> list = new ArrayList<>();
                        list.add(conversation);
                        OnTimConversation onTimConversation = new OnTimConversation(list, false);
                        onTimConversation.setRevokeMsgId(tMsg.getMsgID());
                        EventBus.getDefault().post(onTimConversation);
                    }
                }

                @Override
                public void onError(int i, String s) {

                }
            });
        }
        return index;
    }

    /**
     * 请求服务端撤回消息
     */
    public void markGiftRead(V2TIMMessage message) {
        // Requests a server-side revoke. It needs a customer message with msgInfo in its local
        // extra. Without a msgKey it only shows a toast.
        MessageContent content = MessageUtils.toMessageContent(message);
        if (!(content instanceof CustomerMessage)) return;
        GiftMsgInfo giftMsgInfo = null;
        PlainMessage localExtra = MessageIntimacyKt.getLocalExtra(message);
        if (localExtra != null && localExtra.getExtra() != null) {
            giftMsgInfo = localExtra.getExtra().msgInfo;
        }
        if (giftMsgInfo == null) return;

        if (TextUtils.isEmpty(giftMsgInfo.msgKey)) {
            UiUtils.showToastRes(R.string.revoke_msg7);
        } else {
            IMRepository.getInstance().setRemark(giftMsgInfo.msgId, giftMsgInfo.msgKey)
                    .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new ErrorHandlingObserver<ApiResponse>() {
                        @Override
                        public void onNext(ApiResponse result) {
                            // After the server accepts, the message is marked revoked locally. It
                            // is added to historyMessages if its ID was recorded in
                            // sentMessageIds, then announced through TimMsgRevokedEvents.
                            PlainMessage localExtra = MessageIntimacyKt.getLocalExtra(message);
                            if (localExtra == null) {
                                localExtra = new PlainMessage(V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED, null, null);
                            } else {
                                localExtra.setStatus(V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED);
                            }
                            for (String id : sentMessageIds) {
                                if (message.getMsgID().equals(id)) {
                                    historyMessages.add(message);
                                    break;
                                }
                            }
                            MessageIntimacyKt.setLocalExtra(message, localExtra);
                            EventBus.getDefault().post(new TimMsgRevokedEvents(message.getMsgID()));
                        }
                    });
        }
    }

    /**
     * 亲密度是否大于 0
     *
     * @param intimacy
     * @return
     */
    private boolean isIntimacyEnough(int intimacy) {
        // True for any positive value. For example, 0 gives false and 1 gives true.
        return intimacy > 0;
    }
}
