package com.gj.basemodule.chat;

import com.gj.basemodule.subscriber.ErrorHandlingObserver;

/**
 * The observer of an API request in the chat screens: subclasses take the answer in onNext; a
 * failed request is handled as in {@link ErrorHandlingObserver} (a toast unless onApiFailed or
 * onNetworkError says otherwise, and the login screen when the session is gone).
 */
public abstract class ApiObserver<T> extends ErrorHandlingObserver<T> {
}
