/*
 * Shares private-send results from ChatHttpHelper through one PublishSubject, so each subscriber
 * receives only results published after it subscribes. observe hides the subject, and if the
 * subject ends with an error it is replaced by a fresh subject and the stream continues on that.
 */
package com.gj.rong.chat;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.subjects.PublishSubject;

public class ChatResultBus {

    private static final ChatResultBus INSTANCE = new ChatResultBus();
    private PublishSubject<ChatSendResult> subject = PublishSubject.create();

    public static ChatResultBus getInstance() {
        return INSTANCE;
    }

    public Observable<ChatSendResult> observe() {
        return subject.onErrorResumeNext(this::resetSubject).hide();
    }

    private ObservableSource<ChatSendResult> resetSubject(Throwable error) throws Exception {
        subject = PublishSubject.create();
        return subject;
    }

    public void publish(ChatSendResult data) {
        subject.onNext(data);
    }
}
