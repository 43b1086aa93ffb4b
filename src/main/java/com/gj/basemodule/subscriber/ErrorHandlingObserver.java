/*
 * RxJava Observer base that turns request failures into UI reactions; onError acts only on a
 * NetworkException, moves to the main thread if needed, then handleError branches on the wrapped
 * cause. An ApiException cause may post a check-code event or log out and open the login screen,
 * then asks onApiFailed whether to toast its message. An SSL handshake cause always toasts a
 * certificate message, and any other cause gets a generic network message whose toast
 * onNetworkError decides. Subclasses must supply onNext and may override the two hooks.
 */
package com.gj.basemodule.subscriber;

import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lormedex.calridex.event.ShowCheckCodeEvent;
import com.gj.basemodule.R;
import com.gj.basemodule.lovestory.AppLocalConfig;
import com.gj.basemodule.websocket.service.GPushManager;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import javax.net.ssl.SSLHandshakeException;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;
import tv.zenlemex.core.util.UiUtils;

public abstract class ErrorHandlingObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public abstract void onNext(T t);

    @Override
    public void onError(final Throwable e) {
        // An error that is not a NetworkException is only printed: no toast, event or navigation
        // follows.
        e.printStackTrace();
        if (e instanceof NetworkException) {
            final NetworkException networkException = (NetworkException) e;
            final Throwable cause = networkException.getCause();
            // handleError shows toasts and navigates, so it must run on the main thread; a call
            // already on it runs directly.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                UiUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        handleError(networkException, cause);
                    }
                });
            } else {
                handleError(networkException, cause);
            }
        }
    }

    private void handleError(NetworkException networkException, Throwable cause) {
        // The server's error code comes from the wrapped cause, not from the NetworkException
        // itself.
        if (cause instanceof ApiException) {
            ApiException apiException = (ApiException) cause;
            int errorCode = apiException.getCode();
            //1. 需要输入验证码
            if (errorCode == -300) {
                EventBus.getDefault().post(new ShowCheckCodeEvent());
            }
            //2. 登录失效，跳转登录页
            else if (errorCode == -100) {
                //注意这里使用的是ARouter的方式跳转
                AppLocalConfig.getInstance().setLoggedIn(false);
                // The logged-in flag and the push connection are cleared before the login screen
                // opens, and the flags replace the whole task stack so Back cannot return to it.
                GPushManager.getInstance().disconnect();
                ARouter.getInstance().build("/login/LoginActivity").withFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TASK).navigation();
            }

            // This runs for every API error code, including -300 and -100, so those cases can
            // toast as well.
            boolean needToast = onApiFailed(apiException);
            if (needToast) {
                UiUtils.showToast(apiException.getMessage());
            }
        } else {
            // Handshake failures skip onNetworkError, so they always toast.
            if (cause instanceof SSLHandshakeException) {
                networkException.setMessage(UiUtils.getString(R.string.certificate_err));
                UiUtils.showToast(networkException.getMessage());
            } else {
                // The message is set before the hook so that an override sees the generic text
                // that a true result will toast.
                networkException.setMessage(UiUtils.getString(R.string.net_err_not_force));

                boolean needToast = onNetworkError(networkException);
                if (needToast) {
                    UiUtils.showToast(networkException.getMessage());
                }
            }
        }
    }

    /**
     * 网络错误回调
     *
     * @param e 网络异常
     * @return 是否弹出提示，false表示不弹出
     */
    protected boolean onNetworkError(NetworkException e) {
        return true;
    }

    /**
     * 请求失败(接口级别的失败，网络是通的，但状态异常)的回调
     *
     * @param e 接口的错误
     * @return 是否弹出提示，false表示不弹出
     */
    protected boolean onApiFailed(ApiException e) {
        return true;
    }
}
