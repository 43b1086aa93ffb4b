/*
 * Searches a user's one-to-one history for the message whose custom extra carries a given msgId.
 * It pages backwards from the newest message, count messages at a time, and passes the raw
 * V2TIMMessage to the callback. It passes null instead when a page comes back empty or a request
 * fails.
 */
package com.gj.rong.repository;

import com.gj.rong.message.CustomerMessage;
import com.gj.rong.rongTim.MessageContent;
import com.gj.rong.utils.MessageUtils;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.List;

public class IMRepositoryManager {

    private static final String TAG = "IMRepositoryManager";
    private static final IMRepositoryManager INSTANCE = new IMRepositoryManager();

    public interface ResultCallback {
        void onResult(Object result);
    }

    public static IMRepositoryManager getInstance() {
        return INSTANCE;
    }

    private IMRepositoryManager() {
    }


    private static void deliver(ResultCallback callback, Object message) {
        callback.onResult(message);
    }


    /**
     * A null anchor message makes the first page start at the newest message.
     */
    public void findMessage(String userId, String messageId, int count, ResultCallback callback) {
        fetchHistory(userId, count, null, messageId, result -> deliver(callback, result));
    }

    /**
     * Recurses once per page, with each request anchored on the last element of the previous page.
     * For example, with count 20 and no match on the first page, the next request starts from
     * list.get(19).
     */
    private void fetchHistory(String userId, int count, V2TIMMessage lastMsg, String target, ResultCallback callback) {
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(
                userId,
                count,
                lastMsg,
                new V2TIMValueCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        // Unchecked cast; the SDK delivers the page as a list of V2TIMMessage.
                        List<V2TIMMessage> list = (List<V2TIMMessage>) o;
                        handleHistory(list);
                    }

                    public void handleHistory(List<V2TIMMessage> list) {
                        boolean delivered = deliverMatch(list, callback, target);

                        // 当前页没有匹配的消息时，从本页最后一条继续向前查找
                        if (!delivered) {
                            // Continues only after a non-empty page without a match, because an
                            // empty page makes deliverMatch return true.
                            fetchHistory(userId, count, list.get(list.size() - 1), target, callback);
                        }
                    }

                    @Override
                    public void onError(int code, String desc) {
                        // A failed page request ends the search with a null result.
                        callback.onResult(null);
                    }
                });
    }

    /**
     * Scans the page from its last index to its first and checks only custom messages that have
     * both extra and msgInfo; the first matching msgId wins. Returns true when the page was empty
     * (null delivered) or a match was delivered. target must be non-null, since equals is called
     * on it.
     */
    private <T> boolean deliverMatch(List<T> list, ResultCallback callback, String target) {
        if (list == null || list.size() == 0) {
            callback.onResult(null);
            return true;
        }
        boolean delivered = false;
        for (int i = list.size() - 1; i >= 0; i--) {
            MessageContent content = MessageUtils.toMessageContent(list.get(i));
            if (content instanceof CustomerMessage) {
                CustomerMessage message = (CustomerMessage) content;
                if (null != message.getExtra()) {
                    if (null != message.getExtra().msgInfo) {
                        String msgId = message.getExtra().msgInfo.msgId;
                        if (target.equals(msgId)) {
                            if (null != callback) {
                                callback.onResult(list.get(i));
                                delivered = true;
                            }
                            break;
                        }
                    }
                }
            }
        }

        return delivered;
    }

}
