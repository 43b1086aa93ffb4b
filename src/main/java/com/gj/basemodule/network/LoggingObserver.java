package com.gj.basemodule.network;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import tv.zenlemex.core.log.Logger;

/**
 * Put into a request chain with doOnEach: writes each answer and each error of the request to the
 * log under the request's path. It changes nothing in the chain.
 */
public class LoggingObserver<T> implements Observer<T> {
    private static final String TAG = "Http";
    private final String path;

    public LoggingObserver(String path) {
        this.path = path;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        Logger.debug(TAG, path + " -> " + t);
    }

    @Override
    public void onError(Throwable e) {
        Logger.error(TAG, path + " failed: " + e, true);
    }

    @Override
    public void onComplete() {
    }
}
