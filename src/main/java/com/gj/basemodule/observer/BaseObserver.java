package com.gj.basemodule.observer;

import com.gj.basemodule.subscriber.ErrorHandlingObserver;

/**
 * The observer of an API request in the moment screens: subclasses take the answer in onNext; a
 * failed request is handled as in {@link ErrorHandlingObserver}.
 */
public abstract class BaseObserver<T> extends ErrorHandlingObserver<T> {
}
