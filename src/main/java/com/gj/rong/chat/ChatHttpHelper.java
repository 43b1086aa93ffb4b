/*
 * Sends one-to-one and room chat messages through the app's server repositories and records each
 * outcome on the IM message's local extra, which the UI learns of through EventBus MessageEvents.
 * One shared helper is used. bindLifecycle registers it with a LifecycleOwner so that private
 * sends are disposed at that owner's ON_DESTROY, and the same event clears the shared instance.
 * Private sends also publish a ChatSendResult to ChatResultBus on success and on API failure. On
 * success they may insert local-only notice messages into the conversation and refresh its
 * last-message time. Room sends report to an optional RxJava Observer instead.
 */
package com.gj.rong.chat;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import cn.lormedex.calridex.ui.dialog.CommonDialogs;

import com.lormedex.calridex.event.OnSendMessageSuccessEvent;
import com.lormedex.calridex.event.RedEnvelopeDialogEvent;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.lovestory.AppLocalConfig;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.subscriber.ErrorHandlingObserver;
import com.gj.rong.conversations.ConversationsKt;
import com.gj.rong.conversations.provider.DBUserInfoProvider;
import com.gj.rong.event.MessageEvent;
import com.gj.rong.message.CustomNotifMessage;
import com.gj.rong.message.CustomerMessage;
import com.gj.rong.message.PlainMessage;
import com.gj.rong.message.TextPayload;
import com.gj.rong.model.AutoGreetContentBean;
import com.gj.rong.model.CustomExtra;
import com.gj.rong.repository.IMRepository;
import com.gj.rong.rongTim.MessageContent;
import com.gj.rong.room.RoomRepository;
import com.gj.rong.room.model.SendMessageReponse;
import com.gj.rong.room.model.SendMessageResult;
import com.gj.rong.util.LocalExtraHelper;
import com.zenlemex.chatapp.model.RewardShowBean;
import com.zenlemex.login.model.MFConfig;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import io.reactivex.Observer;
import io.reactivex.Observable;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;
import tv.zenlemex.core.util.JsonUtils;

public class ChatHttpHelper implements LifecycleObserver {

    private static final String TAG = ChatHttpHelper.class.getSimpleName();

    /**
     * Volatile so that the double-checked creation in getInstance sees a fully built helper from
     * any thread; onDestroy sets it back to null.
     */
    private static volatile ChatHttpHelper instance;
    /**
     * Set only by bindLifecycle; while it is null, sendCustomerMessage subscribes without
     * auto-dispose, and sendRoomMessage never uses it.
     */
    private LifecycleOwner lifecycleOwner;

    /**
     * Lazily creates the helper under a class lock; after an ON_DESTROY has cleared it, the next
     * call builds a new helper with no bound owner.
     */
    public static ChatHttpHelper getInstance() {
        if (instance == null) {
            synchronized (ChatHttpHelper.class) {
                if (instance == null) {
                    instance = new ChatHttpHelper();
                }
            }
        }

        return instance;
    }

    /**
     * Stores the owner used to scope later private sends and observes its lifecycle so onDestroy
     * runs; binding a second owner replaces the stored one while the first stays observed, so
     * destroying either clears the shared instance.
     */
    public void bindLifecycle(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
        lifecycleOwner.getLifecycle().addObserver(this);
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        Logger.info("mmmm", "ChatHttpHelper onCreate");
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // Only the static reference is dropped; callers already holding the old helper keep using
        // it with its stored owner.
        instance = null;
        Logger.info("mmmm", "ChatHttpHelper onDestroy");
    }

    /**
     * 把自定义消息发送到服务端，并根据结果更新本地消息状态
     */
    public void sendCustomerMessage(V2TIMMessage message, String mediaType, final String targetId, final String content, final String pic, boolean flagOne, AutoGreetContentBean autoHint, boolean flagTwo, final boolean isReal) {

        // Only messages that convert to CustomerMessage are sent; anything else returns without a
        // server call, status change or event.
        MessageContent messageContent = ConversationsKt.convert2MessageContent(message);
        if (!(messageContent instanceof CustomerMessage)) {
            Logger.debug(TAG, "数据格式不对直接return了");
            return;
        }
        CustomerMessage customerMessage = (CustomerMessage) messageContent;
        // input becomes the payload's text only when the content parses as a TextPayload with
        // non-empty text; null content, empty content, a parse exception or empty text all leave
        // it null, and it is passed on only on the non-audio path.
        String input = null;
        if (customerMessage.getContent() != null) {
            input = customerMessage.getContent();
            if (!TextUtils.isEmpty(input)) {
                TextPayload textPayload = null;
                try {
                    textPayload = JsonUtils.getInstance().fromJson(input, TextPayload.class);
                    if (textPayload != null && !TextUtils.isEmpty(textPayload.getText())) {
                        input = textPayload.getText();
                    } else {
                        input = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    input = null;
                }
            } else {
                input = null;
            }
        }
        io.reactivex.Observable<CustomExtra> observable = null;
        // AudioMsg goes to sendVoiceMessage, which gets no parsed text, and every other media type
        // goes to sendPrivateMessage; flagTwo is sent as 1 for true and 0 for false.
        if (TextUtils.equals(mediaType, "AudioMsg")) {
            observable = IMRepository.getInstance().sendVoiceMessage(mediaType, targetId, content, pic, autoHint, flagTwo ? 1 : 0);
        } else {
            observable = IMRepository.getInstance().sendPrivateMessage(mediaType, targetId, content, pic, input, autoHint, flagTwo ? 1 : 0);
        }

        com.uber.autodispose.ObservableSubscribeProxy<CustomExtra> proxy = null;
        if (lifecycleOwner != null) {
            // Ties the subscription to the bound owner's ON_DESTROY so a response arriving after
            // that is not delivered to the observer.
            proxy = observable.as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(lifecycleOwner, Lifecycle.Event.ON_DESTROY)));
        }

        // One observer serves both the scoped and the unscoped subscription below.
        ErrorHandlingObserver observer = new ErrorHandlingObserver() {
            @Override
            public void onNext(Object o) {
                CustomExtra extra = (CustomExtra) o;
                Logger.debug(TAG, "消息过数美发送成功了", true);
                // Success is published with a null error, together with the target, content and
                // message so bus subscribers can match it to the send.
                ChatResultBus.getInstance().publish(new ChatSendResult(extra, null, targetId, content, message));
                // On success a missing local extra is created, so every successful send ends up
                // with status SEND_SUCC, the isReal flag and the server's extra stored on the
                // message before the MessageEvent is posted.
                PlainMessage localExtra = LocalExtraHelper.getLocalExtra(message);
                if (localExtra == null) {
                    localExtra = new PlainMessage();
                }
                localExtra.setStatus(V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC);
                localExtra.setFlag(isReal);
                localExtra.setExtra(extra);
                LocalExtraHelper.setLocalExtra(message, localExtra);
                EventBus.getDefault().post(new MessageEvent(message));
                EventBus.getDefault().post(new OnSendMessageSuccessEvent());
                // The first-paid notice is inserted only when the server's extra has firstPaid
                // with isFirst set and non-empty notice text.
                if (extra != null && extra.firstPaid != null && extra.firstPaid.isFirst && !TextUtils.isEmpty(extra.firstPaid.content)) {
                    com.gj.rong.message.CustomNotifMessage giftNotifMessage = CustomNotifMessage.obtainNone(extra.firstPaid.content);
                    insertNoticeMessage(giftNotifMessage, targetId);
                }

                // Any non-null autoHint marks the auto greeting as sent for this target.
                if (autoHint != null) {
                    AppLocalConfig.getInstance().markAutoGreetSent(targetId);
                }

                // For CardMsg the content is recorded as a sent card and a connectNotice notice is
                // inserted: a female user gets the obtainNone form and any other user the
                // obtainBilkTips form.
                if (TextUtils.equals(mediaType, "CardMsg")) {
                    AppLocalConfig.getInstance().markCardSent(content);
                    if (UserInfoConfig.getInstance().isFemale()) {
                        com.gj.rong.message.CustomNotifMessage affectionMessage = CustomNotifMessage.obtainNone(MFConfig.getInstance().connectNotice);
                        insertNoticeMessage(affectionMessage, targetId);
                    } else {
                        com.gj.rong.message.CustomNotifMessage affectionMessage = CustomNotifMessage.obtainBilkTips(MFConfig.getInstance().connectNotice);
                        insertNoticeMessage(affectionMessage, targetId);
                    }
                }

            }

            @Override
            protected boolean onApiFailed(ApiException e) {

                // API failures publish a result with a null extra and the server error.
                Logger.error(TAG, "消息发送失败 targetid:" + targetId + " content:" + content + " pic:" + pic + " error:" + e.getErrorMsg(), true);
                ChatResultBus.getInstance().publish(new ChatSendResult(null, e, targetId, content, message));
                // Unlike the success path, no local extra is created here; a message without one
                // gets no status, yet the MessageEvent is still posted.
                PlainMessage localExtra = LocalExtraHelper.getLocalExtra(message);
                if (localExtra != null) {
                    localExtra.setStatus(V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL);
                    LocalExtraHelper.setLocalExtra(message, localExtra);
                }
                EventBus.getDefault().post(new MessageEvent(message));
                // The boolean goes back to ErrorHandlingObserver: codes 10013, 50214, 50202,
                // 60000, 60003 and 50203 return false, while 1300, 50204 and any unlisted code
                // return true.
                if (e.getCode() == 10013) {
                    return false;
                } else if (e.getCode() == 50214) {
                    return false;
                } else if (e.getCode() == 50202) {
                    return false;
                } else if (e.getCode() == 1300) {
                    return true;
                } else if (e.getCode() == 60000) {
                    return false;
                } else if (e.getCode() == 60003) {
                    return false;
                } else if (e.getCode() == 50203) {
                    return false;
                } else if (e.getCode() == 50204) {

                    // For 50204 the error data must be a JSONObject holding redPackedId; its value
                    // becomes the reward's taskIds and a RedEnvelopeDialogEvent is posted, while a
                    // missing key is caught and printed so no event is sent.
                    if (e.getData() != null && e.getData() instanceof JSONObject) {
                        JSONObject jsonObject = (JSONObject) e.getData();
                        try {
                            String redPackedId = jsonObject.getString("redPackedId");
                            RewardShowBean rewardBean = new RewardShowBean();
                            rewardBean.taskIds = redPackedId;
                            EventBus.getDefault().post(new RedEnvelopeDialogEvent(rewardBean, true));
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                    }
                }

                return true;
            }

            @Override
            protected boolean onNetworkError(NetworkException e) {
                // Network failures are not published to ChatResultBus, so bus subscribers get no
                // result for them; only the local status and the MessageEvent are updated.
                Logger.error(TAG, "消息发送失败" + targetId + "content:" + content + " pic:" + pic + " onNetworkError", true);

                PlainMessage localExtra = LocalExtraHelper.getLocalExtra(message);
                if (localExtra != null) {
                    localExtra.setStatus(V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL);
                    LocalExtraHelper.setLocalExtra(message, localExtra);
                }
                EventBus.getDefault().post(new MessageEvent(message));
                // Leaves the rest of network-error handling to the base observer.
                return super.onNetworkError(e);
            }
        };
        if (proxy != null) {
            proxy.subscribe(observer);
        } else {
            observable.subscribe(observer);
        }
    }

    /**
     * Builds a custom IM message whose data is the notice serialized to JSON and stores it only in
     * the local C2C conversation with targetId, without sending it; it is excluded from the
     * conversation's last-message preview.
     */
    private void insertNoticeMessage(CustomNotifMessage giftNotifMessage, final String targetId) {
        V2TIMMessage oppMessages = V2TIMManager.getMessageManager().createCustomMessage(JsonUtils.getInstance().toJson(giftNotifMessage).getBytes(), "提示消息", "GJ:Sess:TxtCustom".getBytes());
        oppMessages.setExcludedFromLastMessage(true);
        // targetId is passed as both the conversation user and the sender, so the notice is stored
        // as coming from the target.
        V2TIMManager.getMessageManager().insertC2CMessageToLocalStorage(oppMessages, targetId, targetId, new V2TIMValueCallback() {
            @Override
            public void onSuccess(Object o) {
                V2TIMMessage message = (V2TIMMessage) o;
                // The message timestamp is multiplied by 1000 before it is saved, so 1,000 becomes
                // 1,000,000; the inserted message is then posted as a MessageEvent.
                saveConversationTime(targetId, message.getTimestamp() * 1000L);
                EventBus.getDefault().post(new MessageEvent(message));
            }

            @Override
            public void onError(int code, String s) {

                // Failure is only logged; the conversation time is not changed and no event is
                // posted.
                Logger.error(TAG, "往左侧插入通知失败:code = " + code + "  s = " + s, true);
            }
        });
    }

    private void saveConversationTime(String targetId, Long newTime) {
        // A new provider is created per call, and the time is written for the conversation keyed
        // by targetId.
        new DBUserInfoProvider().updateLastMsgTime(targetId, newTime);
    }

    /**
     * Room sends always subscribe without lifecycle scoping, even when an owner is bound; callback
     * may be null, and only its onNext and onError are called, never onSubscribe or onComplete.
     */
    public void sendRoomMessage(Context ctx, V2TIMMessage message, String roomId, String uid, String nickname, int leverCustomer,
                                 String type, String userInfoCardDate, String msgContent, String messageType, io.reactivex.Observer<SendMessageResult> callback) {

        io.reactivex.Observable<SendMessageReponse> observable = RoomRepository.getInstance().sendRoomMessage(roomId, uid, nickname, leverCustomer,
                type, userInfoCardDate, msgContent, messageType);
        observable.subscribe(new ErrorHandlingObserver() {
            @Override
            public void onNext(Object o) {
                SendMessageResult memberPayload = (SendMessageResult) o;
                // Success only updates an existing local extra and posts no EventBus event, unlike
                // the private path.
                PlainMessage localExtra = LocalExtraHelper.getLocalExtra(message);
                if (localExtra != null) {
                    localExtra.setStatus(V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC);
                    LocalExtraHelper.setLocalExtra(message, localExtra);
                }
                if (callback != null) {
                    callback.onNext(memberPayload);
                }
            }


            @Override
            protected boolean onApiFailed(ApiException e) {
                // Failure marks an existing local extra SEND_FAIL and passes the error to the
                // callback before the code-specific handling.
                PlainMessage localExtra = LocalExtraHelper.getLocalExtra(message);
                if (localExtra != null) {
                    localExtra.setStatus(V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL);
                    LocalExtraHelper.setLocalExtra(message, localExtra);
                }
                if (callback != null) {
                    callback.onError(e);;
                }
                // 50202 and 50203 return false with no further action; 60003 shows the audit
                // real-person dialog in check mode and the real-person image dialog otherwise,
                // then returns false; any other code returns true.
                if (e.getCode() == 50202) {

                } else if (e.getCode() == 50203) {

                } else if (e.getCode() == 60003) {
                    if (AppConfig.getInstance().isCheckMode()) {
                        CommonDialogs.showAuditRealPersonDialog(ctx);
                    } else {
                        CommonDialogs.showRealPersonImageDialog(ctx);
                    }
                } else {
                    return true;
                }
                return false;
            }

            @Override
            protected boolean onNetworkError(NetworkException e) {
                // Network errors also mark SEND_FAIL and reach the callback, then fall back to the
                // base handling.
                PlainMessage localExtra = LocalExtraHelper.getLocalExtra(message);
                if (localExtra != null) {
                    localExtra.setStatus(V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL);
                    LocalExtraHelper.setLocalExtra(message, localExtra);
                }
                if (callback != null) {
                    callback.onError(e);;
                }
                return super.onNetworkError(e);
            }
        });
    }

}
