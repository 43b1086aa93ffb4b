package com.gj.rong.chat;

import io.reactivex.e.e;
import io.reactivex.z;

/**
 * Process-wide broadcast of send results from ChatHttpHelper to any observer.
 */
public class ChatResultBus {

    private static final ChatResultBus INSTANCE = new ChatResultBus();
    private e<ChatSendResult> subject = e.T();

    public static ChatResultBus getInstance() {
        return INSTANCE;
    }

    public z<ChatSendResult> observe() {
        // On an error the subject is replaced with a new one and observers move onto it, so one
        // failure does not end the stream.
        return subject.w(this::resetSubject).R();
    }

    private org.c.b_2 resetSubject(Throwable error) throws Exception {
        subject = e.T();
        return subject;
    }

    /**
     * Results published while nobody observes are not kept for later subscribers.
     */
    public void publish(ChatSendResult data) {
        subject.onNext(data);
    }
}
