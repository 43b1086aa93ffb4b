/*
 * Process-wide hub that relays greet results to subscribers. Producers call emit(), which pushes a
 * GreetObserverModel into a PublishSubject, and consumers subscribe through observeGreets(). Being
 * a PublishSubject, it gives each subscriber only the models emitted after it subscribed.
 */
package com.zenlemex.chatapp.chat;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * 打招呼管理类
 */
public class GreetManager {

    private static final GreetManager INSTANCE = new GreetManager();

    private PublishSubject<GreetObserverModel> subject;

    /**
     * The constructor is public, so other instances can exist beside INSTANCE, and each one has
     * its own separate subject.
     */
    public GreetManager() {
        subject = PublishSubject.create();
    }

    public static GreetManager getInstance() {
        return INSTANCE;
    }

    public Observable<GreetObserverModel> observeGreets() {
        // on error, replace the stream with a fresh one so later emits still arrive
        return subject
                .onErrorResumeNext(throwable -> {
                    subject = PublishSubject.create();
                    return subject;
                })
                .hide();
    }

    public void emit(GreetObserverModel model) {
        subject.onNext(model);
    }

}
