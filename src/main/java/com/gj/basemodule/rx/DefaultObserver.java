package com.gj.basemodule.rx;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import tv.zenlemex.core.log.Logger;

/**
 * An observer for streams whose results need no answer; subclasses take onNext. Errors are only
 * logged.
 */
public class DefaultObserver<T> implements Observer<T> {
    private static final String TAG = "DefaultObserver";

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
        Logger.error(TAG, "stream failed: " + e, true);
    }

    @Override
    public void onComplete() {
    }
}
