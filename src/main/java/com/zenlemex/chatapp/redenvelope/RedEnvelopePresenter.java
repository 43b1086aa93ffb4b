/*
 * Presents avatar uploads for AvatarUploadContract: upload sends the file at a given path through
 * MineApi, showing loading and disabling the upload control until a response or an error arrives.
 * The subscription is bound with AutoDispose to the view's lifecycle owner and disposed at
 * ON_DESTROY, so callbacks stop once that owner is destroyed. The constructor hands itself to the
 * view through setPresenter, so the view must be able to accept that call during construction.
 */
package com.zenlemex.chatapp.redenvelope;

import androidx.lifecycle.Lifecycle;

import com.gj.basemodule.network.model.UploadResult;
import com.gj.basemodule.subscriber.ErrorHandlingObserver;
import com.zenlemex.chatapp.contract.AvatarUploadContract;
import com.zenlemex.chatapp.mine.MineApi;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.io.File;

import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;
import tv.zenlemex.core.network.response.HttpResponse;
import tv.zenlemex.core.util.UiUtils;

public class RedEnvelopePresenter implements AvatarUploadContract.Presenter {

    private AvatarUploadContract.View view;

    public RedEnvelopePresenter(AvatarUploadContract.View view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void upload(String url) {
        view.showLoading();
        view.setUploadEnabled(false);
        // The string is treated as a local file path and wrapped in a File before being handed to
        // the API.
        MineApi.getInstance().uploadAvatar(new File(url))
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ErrorHandlingObserver<HttpResponse<UploadResult>>() {


                    @Override
                    public void onNext(HttpResponse<UploadResult> avatarUploadResultHttpResponse) {
                        handleResponse(avatarUploadResultHttpResponse);
                    }

                    // Every response that reaches onNext is handled as a finished upload: its
                    // message is toasted and the view is restored without checking any status
                    // field.
                    public void handleResponse(HttpResponse<UploadResult> avatarUploadResultHttpResponse) {
                        UiUtils.showToast(avatarUploadResultHttpResponse.message);
                        view.hideLoading();
                        view.setUploadEnabled(true);
                        view.onUploadFinished();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Runs the base error handling first, then re-enables the view whatever
                        // kind of error occurred.
                        super.onError(e);
                        view.hideLoading();
                        view.setUploadEnabled(true);
                    }

                    @Override
                    protected boolean onNetworkError(NetworkException e) {
                        view.showError(e.getMessage());
                        return false;
                    }

                    @Override
                    protected boolean onApiFailed(ApiException e) {
                        // Code 100 is handled like a completed upload (toast, restore,
                        // onUploadFinished); the message is then shown as an error for every code,
                        // including 100.
                        if(e.getCode() == 100) {
                            UiUtils.showToast(e.getMessage());
                            view.hideLoading();
                            view.setUploadEnabled(true);
                            view.onUploadFinished();
                        }
                        view.showError(e.getMessage());
                        return false;
                    }
                });
    }
}
