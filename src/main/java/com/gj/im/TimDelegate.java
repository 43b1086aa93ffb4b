/*
 * Wraps the Tencent V2TIM SDK for the app's chat. `init` sets up the SDK and registers connection,
 * conversation, group and message listeners. Their callbacks update shared state (`IMStatus`, the
 * `fid` and `guestFid` group ids in `UserInfoConfig`, the unread count) and fan out to the static
 * `ConnectStatusListener` list and to EventBus. Each incoming message goes through
 * `onRecvNewMessage`, which handles room notices, posts events and saves user info. About 100 ms
 * later, on `mainHandler`, the message is post-processed: local tip messages are inserted and gift
 * effects are stored in the database. `init` must run before `login`, and `login` needs a
 * non-empty `userSig`; the singleton `INSTANCE` holds the handler, the user-info updater and the
 * anti-fraud flag.
 */
package com.gj.im;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.lormedex.calridex.support.StringUtils;
import com.calridex.audiochat.onevone.fragment.VideoCallRunningFragment;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.db.AppDatabase;
import com.gj.basemodule.db.dao.IMUserInfoDao;
import com.gj.basemodule.db.model.GiftEffectBean;
import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.basemodule.lovestory.AppLocalConfig;
import com.gj.basemodule.lovestory.GroupHelper;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.utils.AntiFraudUtils;
import com.gj.basemodule.utils.DateUtil;
import com.gj.im.listener.ConnectStatusListener;
import com.gj.im.listener.LoginCallback;
import com.gj.rong.R2;
import com.gj.rong.conversations.ConversationsKt;
import com.gj.rong.conversations.provider.UserInfosUpdater;
import com.gj.rong.event.GroupKickedEvent;
import com.gj.rong.event.GroupRemoveEvent;
import com.gj.rong.event.IMUnreadCountEvent;
import com.gj.rong.event.MessageEvent;
import com.gj.rong.event.MessageInsertedEvent;
import com.gj.rong.event.MessageReceivedEvent;
import com.gj.rong.event.OnTimConversation;
import com.gj.rong.event.SyncFinishEvent;
import com.gj.rong.event.TimMsgRevokedEvents;
import com.gj.rong.event.TimNewEvents;
import com.gj.rong.fragment.RongConversationFragment;
import com.gj.rong.intimacy2.MessageIntimacyKt;
import com.gj.rong.message.CustomCallMessage;
import com.gj.rong.message.CustomNotifMessage;
import com.gj.rong.message.CustomerMessage;
import com.gj.rong.message.IntimacyEffectMessage;
import com.gj.rong.message.MessageTypeChecks;
import com.gj.rong.model.CustomExtra;
import com.gj.rong.model.GiftInfo;
import com.gj.rong.model.IMStatus;
import com.gj.rong.model.MsgUserInfo;
import com.gj.rong.rongTim.MessageContent;
import com.gj.rong.room.TimRoomController;
import com.gj.rong.room.message.RoomHideMessage;
import com.gj.rong.room.message.RoomNotifyExtra;
import com.gj.rong.room.message.RoomNotifyMessage;
import com.gj.rong.utils.MessageUtils;
import com.zenlemex.login.model.MFConfig;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMGroupListener;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageReceipt;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener;
import com.tencent.imsdk.v2.V2TIMUserInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.JsonUtils;
import tv.zenlemex.core.util.UiUtils;

/**
 * Mixes static SDK wiring with a few instance helpers. The helpers are reached through
 * `getInstance()`, so all message post-processing shares one `mainHandler` and one `antiFraudSent`
 * flag.
 */
public class TimDelegate {

    private static final String TAG = "TimDelegate";
    /**
     * Stays null until `init` stores the context passed to it; `getAppContext` returns whatever
     * was stored.
     */
    private static Context appContext;

    public static TimDelegate getInstance() {
        return INSTANCE;
    }

    /**
     * Built eagerly when the class loads. Its `mainHandler` field uses the no-argument `Handler`
     * constructor, which binds to the looper of that loading thread, so the class must first be
     * touched on a thread that has a looper, such as the main thread.
     */
    private static final TimDelegate INSTANCE = new TimDelegate();

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Starts false and is set true only when the SDK reports the end of a server conversation
     * sync; nothing here resets it. In check mode it gates both conversation callbacks.
     */
    public static boolean conversationsSynced = false;

    /**
     * Used only for private messages from others, to store the sender's user info together with
     * the intimacy value read from the message.
     */
    private UserInfosUpdater messageProvider = new UserInfosUpdater();

    /**
     * Stores the context first so `getAppContext` works inside later callbacks. It then
     * initialises the SDK and registers the four listeners after `initSDK` is called. The
     * connection callbacks mirror the SDK state into `IMStatus.TimStatus` and, on success or
     * failure, forward it to every registered `ConnectStatusListener`.
     */
    public static void init(Context context, int appId) {
        Logger.debug(TAG, "timInit appid:" + appId);
        appContext = context;
        V2TIMSDKConfig config = new V2TIMSDKConfig();
        config.setLogLevel(5);
        V2TIMManager.getInstance().initSDK(context, appId, config, new V2TIMSDKListener() {

            @Override
            public void onConnecting() {
                Logger.debug(TAG, "timInit onConnecting");
                IMStatus.TimStatus.INSTANCE.setStatus(IMStatus.STATUS_CONNECTING);
            }

            @Override
            public void onConnectSuccess() {
                Logger.info(TAG, "timInit onConnectSuccess", true);
                IMStatus.TimStatus.INSTANCE.setStatus(IMStatus.STATUS_CONNECT_SUCCESS);
                for (ConnectStatusListener listener : imEventListeners) {
                    listener.onConnectSuccess();
                }
            }

            @Override
            public void onConnectFailed(int code, String error) {
                Logger.debug(TAG, "timInit onConnectFailed code:" + code + ",msg:" + error, true);
                IMStatus.TimStatus.INSTANCE.setStatus(IMStatus.STATUS_CONNECT_FAIL);
                for (ConnectStatusListener listener : imEventListeners) {
                    listener.onConnectFailed(code, error);
                }
            }

            // Being kicked offline only sends the `action_user_offline` broadcast. `setPackage`
            // limits delivery to receivers in this app's own package, and no status change or
            // listener call happens here.
            @Override
            public void onKickedOffline() {
                super.onKickedOffline();
                Intent intent = new Intent("action_user_offline");
                intent.setPackage(UiUtils.getPackageName());
                UiUtils.getContext().sendBroadcast(intent);
            }
        });
        registerGroupListener();
        registerConversationListener();
        registerSimpleMsgListener(null);
        registerAdvancedMsgListener(null);
    }

    /**
     * Uses `setConversationListener`, so calling this again replaces the previous conversation
     * listener instead of adding a second one.
     */
    public static void registerConversationListener() {
        V2TIMManager.getConversationManager().setConversationListener(new V2TIMConversationListener() {
            @Override
            public void onSyncServerStart() {

                Logger.debug(TAG, "setConversationListener onSyncServerStart");
            }

            @Override
            public void onSyncServerFinish() {
                // Set before listeners and `SyncFinishEvent` are notified, so any conversation
                // callback that follows already passes the check-mode gate below.
                conversationsSynced = true;
                Logger.debug(TAG, "setConversationListener onSyncServerFinish");
                for (ConnectStatusListener listener : imEventListeners) {
                    listener.onSyncFinished();
                }
                EventBus.getDefault().post(new SyncFinishEvent());
            }

            @Override
            public void onSyncServerFailed() {

                Logger.info(TAG, "setConversationListener onSyncServerFailed", true);
            }

            @Override
            public void onNewConversation(List<V2TIMConversation> conversationList) {
                Logger.info(TAG, "setConversationListener onNewConversation" + conversationList.size(), true);
                // In check mode, new-conversation batches that arrive before the first server sync
                // finishes are dropped entirely: no group handling, event or listener call.
                if (AppConfig.getInstance().isCheckMode() && !conversationsSynced) {
                    return;
                }
                // A sorted copy is used, ascending by `orderKey`; the SDK's list itself is not
                // reordered. The loop adopts at most one public group as `fid`. A public group is
                // handed to `removeGroup` when `fid` is already set (non-empty and not "0") or
                // when it is the guest group; otherwise it becomes `fid`. Example: `fid` "0",
                // `guestFid` "g1", public groups A (order 5) and B (order 9): A becomes `fid`, and
                // B is then removed because `fid` is now set. If A were "g1", A would be removed
                // and B adopted.
                ArrayList<V2TIMConversation> sortList = new ArrayList<>(conversationList);
                Collections.sort(sortList, (v2TIMConversation, t1) -> {
                    return Long.compare(v2TIMConversation.getOrderKey(), t1.getOrderKey());
                });
                for (int i = 0; i < sortList.size(); i++) {
                    V2TIMConversation v2TIMConversation = sortList.get(i);
                    if ("Public".equals(v2TIMConversation.getGroupType())) {
                        Logger.error("yyyyyyy", UserInfoConfig.getInstance().fid + " -- " + UserInfoConfig.getInstance().guestFid + " 111  " + v2TIMConversation.getGroupID());
                        if (!TextUtils.isEmpty(UserInfoConfig.getInstance().fid) && !"0".equals(UserInfoConfig.getInstance().fid)
                        || v2TIMConversation.getGroupID().equals(UserInfoConfig.getInstance().guestFid)) {
                            GroupHelper.removeGroup(v2TIMConversation.getGroupID());
                        }else {
                            UserInfoConfig.getInstance().fid = v2TIMConversation.getGroupID();
                        }
                    }
                }
                // Passes on the list as the SDK delivered it, with the flag true;
                // `onConversationChanged` posts its sorted copy with the flag false.
                EventBus.getDefault().post(new OnTimConversation(conversationList, true));
                for (ConnectStatusListener listener : imEventListeners) {
                    listener.onConversationsChanged(conversationList);
                }
            }

            @Override
            public void onConversationChanged(List<V2TIMConversation> conversationList) {
                Logger.debug(TAG, "setConversationListener onConversationChanged");

                // Same check-mode gate as for new conversations; changes before the first
                // completed sync are ignored.
                if (AppConfig.getInstance().isCheckMode() && !conversationsSynced) {
                    return;
                }
                ArrayList<V2TIMConversation> sortList = new ArrayList<>(conversationList);
                Collections.sort(sortList, (v2TIMConversation, t1) -> {
                    return Long.compare(v2TIMConversation.getOrderKey(), t1.getOrderKey());
                });
                EventBus.getDefault().post(new OnTimConversation(sortList, false));
                for (ConnectStatusListener listener : imEventListeners) {
                    listener.onConversationsChanged(sortList);
                }
            }

            @Override
            public void onTotalUnreadMessageCountChanged(long totalUnreadCount) {
                Logger.info(TAG, "setConversationListener onTotalUnreadMessageCountChanged:" + totalUnreadCount, true);
                // The static field is written before the sticky post, so code reading either sees
                // the same value. Being sticky, the event also reaches subscribers that register
                // later. The long count is narrowed to int.
                IMUnreadCountEvent.unreadCount = (int) totalUnreadCount;
                EventBus.getDefault().postSticky(new IMUnreadCountEvent((int) totalUnreadCount));
            }
        });
    }

    /**
     * Only kicks from the user's own group (`fid`) or guest group are handled; kicks in any other
     * group are ignored.
     */
    public static void registerGroupListener() {
        V2TIMManager.getInstance().addGroupListener(new V2TIMGroupListener() {

            @Override
            public void onMemberKicked(String groupID, V2TIMGroupMemberInfo opUser, List<V2TIMGroupMemberInfo> memberList) {
                if (groupID.equals(UserInfoConfig.getInstance().fid) || groupID.equals(UserInfoConfig.getInstance().guestFid)) {
                    for (int i = 0; i < memberList.size(); i++) {
                        // Each kicked member is matched against the current user's id. On a match,
                        // the local conversation is deleted. `fid` falls back to "0" when the
                        // group was the main one; otherwise the guest-group record is cleared.
                        // Both a kicked event and a remove event are then posted for the group.
                        if (memberList.get(i).getUserID().equals(UserInfoConfig.getInstance().id)) {
                            TimRoomController.Companion.getInstance().deleteConversation(groupID, null);
                            if (UserInfoConfig.getInstance().isFid(groupID)) {
                                UserInfoConfig.getInstance().fid = "0";
                            } else {
                                GroupHelper.clearGuestGroup();
                            }
                            EventBus.getDefault().post(new GroupKickedEvent(groupID));
                            EventBus.getDefault().post(new GroupRemoveEvent(groupID));
                        }
                    }
                }
            }
        });
    }

    /**
     * Asks the SDK for the total unread count asynchronously and applies it the same way as the
     * conversation listener: static field first, then a sticky event. On error the previous count
     * stays and only a log line is written.
     */
    public static void fetchTotalUnreadCount() {
        V2TIMManager.getConversationManager().getTotalUnreadMessageCount(new V2TIMValueCallback() {
            @Override
            public void onSuccess(Object o) {
                // The SDK delivers the count as an untyped object, cast to `Long` here.
                handleUnreadCount((Long) o);
            }

            public void handleUnreadCount(Long v2TIMTotalUnreadCount) {
                Logger.info(TAG, "getTotalUnreadMessageCount onSuccess:" + v2TIMTotalUnreadCount, true);
                IMUnreadCountEvent.unreadCount = v2TIMTotalUnreadCount.intValue();
                EventBus.getDefault().postSticky(new IMUnreadCountEvent(v2TIMTotalUnreadCount.intValue()));
            }

            @Override
            public void onError(int code, String desc) {
                Logger.debug(TAG, "getTotalUnreadMessageCount error code:" + code + ",msg:" + desc, true);
            }
        });
    }

    /**
     * Shared by every SDK callback in this class. `addIMEventListener` ignores null and
     * duplicates, so each listener is notified once per event.
     */
    private static List<ConnectStatusListener> imEventListeners = new ArrayList<>();

    public static void addIMEventListener(ConnectStatusListener listener) {
        Logger.info(TAG, "addIMEventListener:" + imEventListeners.size() + "|l:" + listener, true);
        if (listener != null && !imEventListeners.contains(listener)) {
            imEventListeners.add(listener);
        }
    }

    /**
     * A null argument clears the whole list, dropping every registered listener, not just one.
     */
    public static void removeIMEventListener(ConnectStatusListener listener) {
        Logger.warn(TAG, "removeIMEventListener:" + imEventListeners.size() + "|l:" + listener, true);
        if (listener == null) {
            imEventListeners.clear();
        } else {
            imEventListeners.remove(listener);
        }
    }

    /**
     * Each callback here only logs. All real message handling happens in the advanced listener
     * registered by `registerAdvancedMsgListener`.
     */
    public static void registerSimpleMsgListener(V2TIMSimpleMsgListener listener) {
        V2TIMManager.getInstance().addSimpleMsgListener(new V2TIMSimpleMsgListener() {
            @Override
            public void onRecvC2CTextMessage(String msgID, V2TIMUserInfo sender, String text) {
                Logger.debug(TAG, "onRecvC2CTextMessage text:" + text);
            }

            @Override
            public void onRecvC2CCustomMessage(String msgID, V2TIMUserInfo sender, byte[] customData) {
                Logger.debug(TAG, "onRecvC2CTextMessage customData:" + customData);
            }

            @Override
            public void onRecvGroupTextMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, String text) {
                Logger.debug(TAG, "onRecvGroupTextMessage text:" + text);
            }

            @Override
            public void onRecvGroupCustomMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender,
                                                 byte[] customData) {
                Logger.debug(TAG, "onRecvGroupCustomMessage customData:" + customData);
            }
        });
    }

    /**
     * Runs the delayed post-processing of incoming messages on the looper it was bound to when
     * `INSTANCE` was created.
     */
    private Handler mainHandler = new Handler();

    public static void registerAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        V2TIMManager.getMessageManager().addAdvancedMsgListener(new V2TIMAdvancedMsgListener() {

            // Handles every new message. The check-mode filter comes first, then group-specific
            // room notices, then work only for messages from others. `TimNewEvents` goes out for
            // every message that passes the filter, and post-processing is scheduled last.
            @Override
            public void onRecvNewMessage(V2TIMMessage v2TIMMessage) {
                if (v2TIMMessage.getCustomElem() != null) {
                    Logger.debug(TAG, "onRecvNewMessage v2TIMMessage:" + new String(v2TIMMessage.getCustomElem().getData()));
                }
                // In check mode, any message whose user id differs from the check-mode user id
                // stops here, before any event is posted.
                if (AppConfig.getInstance().isCheckMode()
                        && !com.gj.rong.conversations.provider.ConversationIds.getCheckModeUserId().equals(v2TIMMessage.getUserID())) {
                    return;
                }
                // Group messages are converted with the private converter only to look for room
                // hide and room notify messages. Other group content falls through to the common
                // handling below.
                if (!TextUtils.isEmpty(v2TIMMessage.getGroupID())) {
                    MessageContent msgContent = ConversationsKt.convertPri2MessageContent(v2TIMMessage);
                    if (msgContent instanceof RoomHideMessage) {
                        RoomNotifyExtra roomExtra = ((RoomHideMessage) msgContent).extra;
                        // A hide message with `messageType` 4 addressed to the current user shows
                        // its text as a toast; other hide messages do nothing here.
                        if (roomExtra.messageType == 4 && UserInfoConfig.getInstance().id.equals(roomExtra.toUid)) {
                            UiUtils.showToast(roomExtra.msg);
                        }
                    } else if (msgContent instanceof RoomNotifyMessage) {
                        RoomNotifyExtra roomExtra = ((RoomNotifyMessage) msgContent).extra;
                        if (UserInfoConfig.getInstance().id.equals(roomExtra.uid)) {
                            // A notify message about the current user with `messageType` 1 makes
                            // this group the user's `fid`, and clears the guest group when `isFid`
                            // matches the guest id. `messageType` 7 removes the group; other types
                            // do nothing.
                            if (roomExtra.messageType == 1) {
                                UserInfoConfig.getInstance().fid = v2TIMMessage.getGroupID();
                                if (UserInfoConfig.getInstance().isFid(UserInfoConfig.getInstance().guestFid)) {
                                    GroupHelper.clearGuestGroup();
                                }

                            } else if (roomExtra.messageType == 7) {
                                GroupHelper.removeGroup(v2TIMMessage.getGroupID());
                            }
                        }
                    }
                }
                // Own messages skip the room-controller parse, the `MessageReceivedEvent`, the
                // in-app notice and the user-info save. Only private messages from others store
                // sender info and intimacy.
                if (!v2TIMMessage.isSelf()) {
                    TimRoomController.Companion.getInstance().parseMsg(v2TIMMessage);
                    MessageContent msgContent = ConversationsKt.convert2MessageContent(v2TIMMessage);
                    EventBus.getDefault().post(new MessageReceivedEvent(v2TIMMessage, msgContent));
                    ConversationsKt.showInternalNotice(v2TIMMessage);

                    if (ConversationsKt.isPrivate(v2TIMMessage)) {
                        getInstance().messageProvider.saveUserInfoAndIntimacyToDB(v2TIMMessage, MessageIntimacyKt.getIntimacy(ConversationsKt.convert2MessageContent(v2TIMMessage), v2TIMMessage.getUserID()));
                    }
                }
                EventBus.getDefault().post(new TimNewEvents(v2TIMMessage));
                // The 100 ms delay on `mainHandler` means local tips and gift records are inserted
                // after the events above have been posted. The work also runs on the handler's
                // thread rather than the SDK callback thread.
                getInstance().mainHandler.postDelayed(() -> postProcessMessage(v2TIMMessage), 100);
            }

            // The card warning, gift storage and external-contact warning apply only to messages
            // from others; the call-cancel tip is checked for every message, including the user's
            // own.
            private void postProcessMessage(V2TIMMessage v2TIMMessage) {
                if (!v2TIMMessage.isSelf()) {
                    getInstance().insertCardMsgWarning(v2TIMMessage);

                    getInstance().saveGiftMessages(v2TIMMessage);

                    getInstance().handleExternalContactWarning(v2TIMMessage);
                }

                getInstance().insertCallCancelTips(v2TIMMessage);
            }

            @Override
            public void onRecvC2CReadReceipt(List<V2TIMMessageReceipt> v2TIMMessageReceipts) {
                Logger.debug(TAG, "onRecvC2CReadReceipt");
            }

            // Records the revoked id against its conversation user first (asynchronously), then
            // posts the revoke event right away without waiting for that lookup.
            @Override
            public void onRecvMessageRevoked(String msgID) {
                Logger.debug(TAG, "onRecvMessageRevoked msgID:" + msgID);
                saveRevokeMessageIds(msgID);
                EventBus.getDefault().post(new TimMsgRevokedEvents(msgID));
            }

            @Override
            public void onRecvMessageModified(V2TIMMessage v2TIMMessage) {
                Logger.debug(TAG, "onRecvMessageModified");
            }
        });
    }

    /**
     * Acts only on call messages whose text contains the fixed cancel phrase. It builds a history
     * tip that includes the current time formatted with `MINUTE_FORMAT`, plus the call's
     * `logType`. The tip is inserted into the local C2C storage of the same conversation, with the
     * original sender.
     */
    private void insertCallCancelTips(V2TIMMessage timMessage) {
        MessageContent content = MessageUtils.toMessageContent(timMessage);
        if (!(content instanceof CustomCallMessage)) return;
        CustomCallMessage callContent = (CustomCallMessage) content;
        if (!callContent.content.contains("对方已取消")) return;

        CustomNotifMessage message =
                CustomNotifMessage.obtainHistoryCallTips(
                        UiUtils.getString(R2.string.video_call_cancel_tips_1, DateUtil.formatMillis(System.currentTimeMillis(), DateUtil.MINUTE_FORMAT)),
                        callContent.extra.msgInfo.logType);
        // The payload is the tip serialized as JSON. The extension bytes `GJ:Sess:TxtCustom` tag
        // it as a session text custom message, the same tag used by the anti-fraud tips.
        V2TIMMessage localMessage = V2TIMManager.getMessageManager().createCustomMessage(JsonUtils.getInstance().toJson(message).getBytes(), "", "GJ:Sess:TxtCustom".getBytes());
        // Excluding it from the last message keeps the conversation list preview on the real last
        // message, not this locally inserted tip.
        localMessage.setExcludedFromLastMessage(true);
            V2TIMManager.getMessageManager().insertC2CMessageToLocalStorage(localMessage, timMessage.getUserID(), timMessage.getSender(), new V2TIMValueCallback() {
                @Override
                public void onSuccess(Object o) {
                    onInserted((V2TIMMessage) o);
                }

                // After a successful insert, both an inserted event and a received event are
                // posted with the stored message. Failures are only logged, so no tip appears.
                public void onInserted(V2TIMMessage v2TIMMessage) {
                    Logger.verbose("mmmm", "tim 插入通话消息成功", true);
                    EventBus.getDefault().post(new MessageInsertedEvent(v2TIMMessage));

                    MessageContent msgContent = ConversationsKt.convert2MessageContent(v2TIMMessage);

                    EventBus.getDefault().post(new MessageReceivedEvent(v2TIMMessage, msgContent));
                }

                @Override
                public void onError(int i, String s) {
                    Logger.debug("mmmm", "tim 插入通话消息失败code = " + i + "  s = " + s, true);
                }
            });
    }

    /**
     * Acts only on customer messages whose extra has `msgCat` "CardMsg". A null extra or any other
     * category returns at once. The notice text comes from `MFConfig.cardMsgNotice`.
     */
    private void insertCardMsgWarning(V2TIMMessage intent) {
        MessageContent content = MessageUtils.toMessageContent(intent);
        if (content instanceof CustomerMessage) {
            CustomExtra extra = ((CustomerMessage) content).getExtra();
            if (extra == null || !TextUtils.equals("CardMsg", extra.msgCat)) return;

            CustomNotifMessage message = CustomNotifMessage.obtainBilkTips(MFConfig.getInstance().cardMsgNotice);
            V2TIMMessage localMessage = V2TIMManager.getMessageManager().createCustomMessage(JsonUtils.getInstance().toJson(message).getBytes(), "防诈骗", "GJ:Sess:TxtCustom".getBytes());
            localMessage.setExcludedFromLastMessage(true);
                V2TIMManager.getMessageManager().insertC2CMessageToLocalStorage(localMessage, intent.getUserID(), intent.getSender(), new V2TIMValueCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        onInserted((V2TIMMessage) o);
                    }

                    public void onInserted(V2TIMMessage v2TIMMessage) {
                        // Posts the message object built before insertion, not the one the SDK
                        // returns in the callback.
                        EventBus.getDefault().post(new MessageEvent(localMessage));
                        Logger.warn("mmm", "插入防诈骗消息成功");
                    }

                    @Override
                    public void onError(int i, String s) {
                        Logger.warn("mmm", "插入防诈骗消息失败");
                    }
                });
        }
    }

    /**
     * Instance-wide and never reset here: once a hint has been sent, or a cooldown was found, no
     * later message in this process is checked again.
     */
    private boolean antiFraudSent = false;

    /**
     * Example: first qualifying message with the last hint time still within cooldown sets the
     * flag true and returns, ending checks. Outside cooldown, a text matching a keyword sets the
     * flag, saves the current time as the last hint time and inserts the hint. A non-matching text
     * leaves the flag false, so the next message from another user is checked again.
     */
    public void handleExternalContactWarning(V2TIMMessage intent) {
        MessageContent content = MessageUtils.toMessageContent(intent);
        if (!antiFraudSent && MessageUtils.isOtherUserMessage(intent) && content instanceof CustomerMessage) {
            // The flag is overwritten with the cooldown result, so `antiFraudSent` also turns true
            // when no hint was sent because one was shown recently.
            antiFraudSent = AntiFraudUtils.isWithinCooldown(AppLocalConfig.getInstance().getLastFraudHintTime());
            if (antiFraudSent) return;

            String str = ((CustomerMessage) content).getContent();
            if (!TextUtils.isEmpty(str) && StringUtils.containsAnyKeyword(str)) {
                antiFraudSent = true;
                // The time is persisted before the insert is attempted, so a failed insert still
                // starts a new cooldown.
                AppLocalConfig.getInstance().setLastFraudHintTime(System.currentTimeMillis());

                CustomNotifMessage message = CustomNotifMessage.obtainNone(UiUtils.getString(R2.string.fraut_hint));
                V2TIMMessage localMessage = V2TIMManager.getMessageManager().createCustomMessage(JsonUtils.getInstance().toJson(message).getBytes(), "防诈骗", "GJ:Sess:TxtCustom".getBytes());
                localMessage.setExcludedFromLastMessage(true);
                    V2TIMManager.getMessageManager().insertC2CMessageToLocalStorage(localMessage, intent.getUserID(), intent.getSender(), new V2TIMValueCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            onInserted((V2TIMMessage) o);
                        }

                        public void onInserted(V2TIMMessage v2TIMMessage) {
                            EventBus.getDefault().post(new MessageEvent(localMessage));

                            Logger.debug(TAG, "插入站外联系方式防骗消息成功");
                        }

                        @Override
                        public void onError(int i, String s) {
                            Logger.debug(TAG, "插入站外联系方式防骗消息失败");
                        }
                    });
            }
        }
    }

    /**
     * Skips non-gift messages and gifts from the conversation currently open in the chat screen or
     * in a running video call. The remaining gift effects are written to the database to be played
     * later.
     */
    private void saveGiftMessages(V2TIMMessage intent) {
        if (!MessageTypeChecks.isGiftMessage(intent)) {
            return;
        }
        if (RongConversationFragment.currentConversationId.equals(intent.getUserID())
                || VideoCallRunningFragment.CURRENT_TARGET_ID.equals(intent.getUserID())) {
            return;
        }
        MessageContent content = MessageUtils.toMessageContent(intent);
        ArrayList<GiftEffectBean> giftEffectBeans = new ArrayList<>();
        if (content instanceof CustomerMessage) {
            CustomerMessage customerMessage = (CustomerMessage) content;
            GiftInfo giftInfo = customerMessage.getExtra().gift;
            // The SDK timestamp is in seconds and is multiplied by 1000 to get milliseconds. Each
            // emperor effect gets one more millisecond, so the records stay distinct and ordered.
            // Example: timestamp 1000 with two effects gives times 1000000, 1000001 and 1000002.
            giftEffectBeans.add(this.buildGiftBean(intent.getUserID(), customerMessage, intent.getTimestamp() * 1000));
            if (giftInfo.androidEmperorEffect != null && !giftInfo.androidEmperorEffect.isEmpty()) {
                int index = 1;
                for (String effect : giftInfo.androidEmperorEffect) {
                    giftEffectBeans.add(this.buildEmperorGiftBean(intent.getUserID(), customerMessage, intent.getTimestamp() * 1000 + index, effect));
                    index++;
                }
            }
        } else if (content instanceof IntimacyEffectMessage) {
            IntimacyEffectMessage msg = (IntimacyEffectMessage) content;
            IntimacyEffectMessage.Extra extra = ((IntimacyEffectMessage) content).getExtra();
            assert extra != null;
            GiftEffectBean m;
            //亲密度单独构造出
            giftEffectBeans.add(m = new GiftEffectBean(intent.getUserID(),
                    "1",
                    extra.getFallbackText() == null ? extra.getPrimaryText() : extra.getFallbackText(),
                    null, null,
                    null,
                    null,
                    null,
                    msg.getUid(), msg.getFromNickname(), msg.getFromHeadPic(),
                    msg.getToNickname(), msg.getToUid(), intent.getTimestamp() * 1000,
                    1));
            m.setToAvatar(msg.getToHeadPic());

        }
        Log.d(TAG, "filterGiftMessage() called with: giftEffectBeans = [" + giftEffectBeans.size() + "]");
        // Nothing is written when no record was built. The insert runs on the RxJava IO scheduler,
        // and its result and errors are not observed here.
        if (giftEffectBeans.size() != 0) {
            GiftEffectBean[] convert = giftEffectBeans.toArray(new GiftEffectBean[giftEffectBeans.size()]);
            AppDatabase.getInstance().getGiftEffectDao().insertGiftMessage(convert).subscribeOn(Schedulers.io()).subscribe();
        }
    }

    /**
     * Uses `androidEffect` when it is non-null and non-empty, otherwise `androidVapEffect`.
     * Receiver nickname and id are stored as empty strings; gift and sender fields are copied from
     * the message.
     */
    private GiftEffectBean buildGiftBean(String id, CustomerMessage rcMessage, long time) {
        GiftInfo gift = rcMessage.getExtra().gift;
        MsgUserInfo msgFrom = rcMessage.getUser();
        String value = gift.androidEffect != null && !gift.androidEffect.isEmpty() ?
                gift.androidEffect : gift.androidVapEffect;
        return new GiftEffectBean(id,
                gift.num,
                value,
                gift.comboNum, gift.id, gift.name, gift.price, gift.imgPreview,
                msgFrom.id, msgFrom.name, msgFrom.icon, "", "", time, gift.showType);
    }

    /**
     * One record per extra effect: the count is fixed at "1" and the given effect replaces the
     * gift's own. All other fields match the main gift record.
     */
    private GiftEffectBean buildEmperorGiftBean(String id, CustomerMessage rcMessage, long time, String effect) {
        GiftInfo gift = rcMessage.getExtra().gift;
        MsgUserInfo msgFrom = rcMessage.getUser();
        return new GiftEffectBean(id,
                "1",
                effect,
                gift.comboNum, gift.id, gift.name, gift.price, gift.imgPreview,
                msgFrom.id, msgFrom.name, msgFrom.icon, "", "", time, gift.showType);
    }

    /**
     * Returns at once, without calling the callback, when `userSig` is empty. Otherwise it logs in
     * with the current user id. On success it sets the status, refetches the unread count and
     * notifies listeners, and only then calls the caller's callback.
     */
    public static void login(LoginCallback callback) {
        String sign = MFConfig.getInstance().userSig;
        if (TextUtils.isEmpty(sign)) {
            return;
        }
        Logger.info(TAG, "timLogin", true);
        String userID = UserInfoConfig.getInstance().id;
        Logger.info(TAG, "timLogin:" + userID, true);
        V2TIMManager.getInstance().login(userID, sign, new LoginCallback() {


            @Override
            public void onSuccess() {
                Logger.info(TAG, "timLogin success", true);
                IMStatus.TimStatus.INSTANCE.setStatus(IMStatus.STATUS_CONNECT_SUCCESS);
                fetchTotalUnreadCount();
                for (ConnectStatusListener listener : imEventListeners) {
                    listener.onConnectSuccess();
                }
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int i, @Nullable String s) {
                Logger.debug(TAG, "timLogin error code:" + i + ",msg:" + s, true);
                IMStatus.TimStatus.INSTANCE.setStatus(IMStatus.STATUS_CONNECT_FAIL);
                // Only these four error codes show the toast asking the user to restart; every
                // error still updates the status and reaches listeners and the callback.
                if (i == 6017 || i == 6026 || i == 6206 || i == 70001) {
                    UiUtils.showToast("token无效，请重启APP恢复");
                }
                for (ConnectStatusListener listener : imEventListeners) {
                    listener.onConnectFailed(i, s);
                }
                if (callback != null) {
                    callback.onError(i, s);
                }
            }
        });
    }

    /**
     * Forwards the SDK result to the optional callback; logout here does not change `IMStatus` or
     * notify the `ConnectStatusListener` list.
     */
    public static void logout(V2TIMCallback callback) {
        V2TIMManager.getInstance().logout(new V2TIMCallback() {
            @Override
            public void onSuccess() {
                Logger.info(TAG, "logout success", true);

                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int code, @Nullable String desc) {
                Logger.debug(TAG, "logout error code:" + code + ",msg:" + desc, true);

                if (callback != null) {
                    callback.onError(code, desc);
                }
            }

        });
    }


    /**
     * Ignores empty ids, "0" and the user's own group. For any other id it clears the guest-group
     * record and posts the remove event before the SDK starts deleting local history. The result
     * is only logged on success; errors are ignored.
     */
    public void clearGroupHistory(String str) {
        if (TextUtils.isEmpty(str) || "0".equals(str)) {
            return;
        }
        if (UserInfoConfig.getInstance().isFid(str)) {
            return;
        }

        GroupHelper.clearGuestGroup();
        EventBus.getDefault().post(new GroupRemoveEvent(str));

        //清除本地群历史消息
        V2TIMManager.getMessageManager().clearGroupHistoryMessage(str, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                Logger.error(TAG, " 删除本地群历史消息 成功 " + str);
            }

            @Override
            public void onError(int code, String desc) {

            }
        });
    }

    /**
     * Looks up the revoked message by id. For C2C messages (non-empty user id), the id is recorded
     * on that user's `IMUserInfo` row: as `revokeMsgIdMe` for own messages, as `revokeMsgIdOther`
     * otherwise.
     */
    private static void saveRevokeMessageIds(String intent) {
        ArrayList<String> ids = new ArrayList<>();
        ids.add(intent);
        V2TIMManager.getMessageManager().findMessages(ids, new V2TIMValueCallback() {
            @Override
            public void onSuccess(Object o) {
                handleFoundMessages((List<V2TIMMessage>) o);
            }

            public void handleFoundMessages(List<V2TIMMessage> v2TIMMessages) {
                Logger.error(TAG, "findMessagesSuccess = ");
                for (V2TIMMessage message : v2TIMMessages) {
                    if (!TextUtils.isEmpty(message.getUserID())) {
                        IMUserInfoDao imUserInfoDao = AppDatabase.getInstance().getImUserInfoDao();
                        IMUserInfo info = imUserInfoDao.getByUid(message.getUserID());
                        // A missing row is created with just the uid and the matching revoke id.
                        // An existing row is updated only when that side's id is still null, so
                        // the first revoke per side is kept. Example: `revokeMsgIdOther` already
                        // "m1" and a new other-side revoke "m2" leaves "m1".
                        if (info == null) {
                            info = new IMUserInfo();
                            info.uid = message.getUserID();
                            if (message.isSelf()) {
                                info.revokeMsgIdMe = message.getMsgID();
                            } else {
                                info.revokeMsgIdOther = message.getMsgID();
                            }
                            imUserInfoDao.insertUserInfos(info);
                        } else if (message.isSelf() && info.revokeMsgIdMe == null) {
                            info.revokeMsgIdMe = message.getMsgID();
                            imUserInfoDao.updateUserInfo(info);
                        } else if (!message.isSelf() && info.revokeMsgIdOther == null){
                            info.revokeMsgIdOther = message.getMsgID();
                            imUserInfoDao.updateUserInfo(info);
                        }
                    }
                }

            }

            @Override
            public void onError(int i, String s) {
                Logger.verbose(TAG, "findMessages onError i= " + i + "   s= " + s, true);
            }
        });
    }


    /**
     * Inserts the customer message as JSON into local storage for the target conversation, with
     * the current user as sender; it is not sent to the server. It uses the tag `GJ:TxtCustom`,
     * unlike the `GJ:Sess:TxtCustom` tips. Success posts a `MessageEvent` with the pre-insert
     * object; failure is only logged.
     */
    public static void sendLocalMessage(String targetId, CustomerMessage customerMessage) {
        V2TIMMessage localMessage = V2TIMManager.getMessageManager().createCustomMessage(JsonUtils.getInstance().toJson(customerMessage).getBytes(), "", "GJ:TxtCustom".getBytes());
        localMessage.setExcludedFromLastMessage(true);
        V2TIMManager.getMessageManager().insertC2CMessageToLocalStorage(localMessage, targetId, UserInfoConfig.getInstance().id, new V2TIMValueCallback() {
            @Override
            public void onSuccess(Object o) {
                onInserted((V2TIMMessage) o);
            }

            public void onInserted(V2TIMMessage v2TIMMessage) {
                EventBus.getDefault().post(new MessageEvent(localMessage));
                Logger.debug(TAG, "本地消息插入成功  " + targetId);
            }

            @Override
            public void onError(int i, String s) {
                Logger.debug(TAG, "本地消息插入失败");
            }
        });
    }
}
