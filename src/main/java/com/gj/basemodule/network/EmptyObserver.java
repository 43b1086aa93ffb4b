/*
 * An Observer that only writes each RxJava callback name to the error log under one tag and
 * otherwise ignores events, values and errors.
 */
package com.gj.basemodule.network;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import tv.zenlemex.core.log.Logger;

/**
 * 一个没有业务逻辑的EmptyObserver<T>
 */
public class EmptyObserver<T> implements Observer<T> {


    private static final String TAG = "EmptyObserver";

    @Override
    public void onSubscribe(Disposable d) {
        Logger.error(TAG, "onSubscribe");
    }

    @Override
    public void onNext(T t) {
        Logger.error(TAG, "onNext");
    }

    @Override
    public void onError(Throwable e) {
        // The throwable itself is neither logged nor rethrown.
        Logger.error(TAG, "onError");
    }

    @Override
    public void onComplete() {
        Logger.error(TAG, "onComplete");
    }
}
