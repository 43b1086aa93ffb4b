package com.gj.basemodule.common;

import com.jakewharton.rxrelay2.PublishRelay;
import com.jakewharton.rxrelay2.Relay;

import io.reactivex.Observable;

/**
 * Process-wide event bus. Subscribers only get events sent after they subscribe, and nothing is
 * replayed.
 */
public class RxBus {

    private static final RxBus INSTANCE = new RxBus();
    private Relay<Object> bus;

    private RxBus() {

        // Serialized so that send may be called from several threads at once.
        bus = PublishRelay.create().toSerialized();
    }

    public static RxBus getInstance() {
        return INSTANCE;
    }

    /**
     * Filters by runtime type, so subscribers to a supertype also receive events of its subtypes.
     */
    public <T> Observable<T> toObservable(Class<T> eventType) {
        return bus.ofType(eventType);
    }

    public void send(Object o) {
        bus.accept(o);
    }

}
