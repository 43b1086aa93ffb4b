package com.gj.basemodule.base;

import com.gj.basemodule.subscriber.ErrorHandlingObserver;

/**
 * The observer of an API request in the chat screens: subclasses take the answer in onNext; a
 * failed request is handled as in {@link ErrorHandlingObserver}.
 */
public abstract class BaseObserver<T> extends ErrorHandlingObserver<T> {
}
