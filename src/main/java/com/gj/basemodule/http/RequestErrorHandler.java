package com.gj.basemodule.http;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import tv.zenlemex.core.log.Logger;

/**
 * Put into a request chain with doOnEach: writes a failed request to the log under its path. The
 * answers pass unlogged and the chain is not changed; the subscriber still gets the error.
 */
public class RequestErrorHandler<T> implements Observer<T> {
    private static final String TAG = "RequestError";
    private final String path;

    public RequestErrorHandler(String path) {
        this.path = path;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
        Logger.error(TAG, path + " failed: " + e, true);
    }

    @Override
    public void onComplete() {
    }
}
