package com.gj.rong.utils;

import com.jakewharton.rxrelay2.PublishRelay;
import com.jakewharton.rxrelay2.Relay;

import io.reactivex.Observable;

/**
 * Bus of the chat's message clicks (ClickMessage): the item holders post, the main screen listens
 * through MessageClickBus. Nothing is replayed to later subscribers.
 */
public class RxBus2 {

    private static final RxBus2 INSTANCE = new RxBus2();
    private final Relay<Object> bus = PublishRelay.create().toSerialized();

    private RxBus2() {
    }

    public static RxBus2 getInstance() {
        return INSTANCE;
    }

    public <T> Observable<T> toObservable(Class<T> eventType) {
        return bus.ofType(eventType);
    }

    public void post(Object event) {
        bus.accept(event);
    }
}
