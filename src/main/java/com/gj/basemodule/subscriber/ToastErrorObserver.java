/*
 * Error observer with one flag that answers both hooks: either every API and general network error
 * toasts (the default constructor sets true) or none does. Certificate errors still toast, and
 * onNext ignores each item.
 */
package com.gj.basemodule.subscriber;

import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;

public class ToastErrorObserver<T> extends ErrorHandlingObserver<T> {

    private boolean showAllErrorMsg;

    public ToastErrorObserver(boolean showAllErrorMsg) {
        this.showAllErrorMsg = showAllErrorMsg;
    }

    public ToastErrorObserver() {
        this.showAllErrorMsg = true;
    }

    @Override
    protected boolean onNetworkError(NetworkException e) {
        return showAllErrorMsg;
    }

    @Override
    protected boolean onApiFailed(ApiException e) {
        return showAllErrorMsg;
    }

    @Override
    public void onNext(T t) {

    }
}
