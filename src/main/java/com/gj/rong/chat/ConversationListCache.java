/*
 * Keeps the activity list from IMRepository in memory and serves it until the shortest expiry
 * among its items passes. loadConversations calls back at once from the cache when the cache holds
 * a non-empty, unexpired list. Otherwise it fetches the list, scoped to the owner's ON_DESTROY,
 * stores the list and its expiry, then calls back.
 */
package com.gj.rong.chat;

import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.gj.basemodule.subscriber.ErrorHandlingObserver;
import com.gj.rong.model.ChatActivityBean;
import com.gj.rong.repository.IMRepository;

import java.util.List;

public class ConversationListCache {

    private static ConversationListCache instance;

    private List<ChatActivityBean> conversations;
    /**
     * Deadline in SystemClock.elapsedRealtime milliseconds, so wall-clock changes do not affect
     * it.
     */
    private long expireTime;

    public ConversationListCache() {
    }

    public static ConversationListCache getInstance() {
        if (instance == null) {
            synchronized (ConversationListCache.class) {
                if (instance == null) {
                    instance = new ConversationListCache();
                }
            }
        }

        return instance;
    }

    public void loadConversations(LifecycleOwner lifecycleOwner, @NonNull ConversationListCallback callback) {
        // An empty list is never served from the cache and always triggers a fetch.
        if (conversations != null && conversations.size() > 0 && SystemClock.elapsedRealtime() < expireTime) {
            callback.onSuccess(conversations);
        } else {
            IMRepository.getInstance().fetchActivities().as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(lifecycleOwner, Lifecycle.Event.ON_DESTROY))).subscribe(new ErrorHandlingObserver<List<ChatActivityBean>>() {
                @Override
                public void onNext(List<ChatActivityBean> chatActivityBeans) {
                    conversations = chatActivityBeans;

                    // 取各项中最短的有效期（秒）作为缓存时长
                    long minSeconds = Integer.MAX_VALUE;
                    for (ChatActivityBean item : chatActivityBeans) {
                        if (item.expire < minSeconds) {
                            minSeconds = item.expire;
                        }
                    }
                    // Example: items expiring after 300 and 60 seconds give minSeconds 60, so the
                    // cache lasts 60,000 ms from now. Only onNext is handled here, so the callback
                    // is not called when the fetch fails.
                    expireTime = SystemClock.elapsedRealtime() + minSeconds * 1000L;

                    callback.onSuccess(conversations);
                }
            });
        }
    }

    public interface ConversationListCallback {
        void onSuccess(List<ChatActivityBean> result);
    }
}
