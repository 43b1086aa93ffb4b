package com.zenlemex.chatapp.mine.edituser.presenter;

import androidx.lifecycle.Lifecycle;

import com.gj.basemodule.network.model.UploadResult;
import com.gj.basemodule.subscriber.ErrorHandlingObserver;
import com.zenlemex.chatapp.mine.MineApi;
import com.zenlemex.chatapp.mine.edituser.contract.EditUserContract;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

/**
 * Implements the presenter side of the contract and registers itself with the view it wraps, so
 * calls flow both ways.
 */
public class BioPresenter implements EditUserContract.Presenter {

    private EditUserContract.View view;
    private MineApi repository;

    public BioPresenter(EditUserContract.View view) {
        this.view = view;
        this.repository = MineApi.getInstance();

        this.view.setData(this);
    }

    @Override
    public void onReload() {

    }

    @Override
    public void showNickname(final String nickname) {
        // The busy state starts before the request; both the success and error paths call cancel
        // so it never stays shown.
        view.submit();
        // Only the signature is sent; the null arguments leave the other profile fields out of the
        // request.
        repository.saveUserInfo(nickname, null, null, null)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ErrorHandlingObserver<UploadResult>() {
                    @Override
                    public void onNext(UploadResult value) {
                        handleResult(value);
                    }

                    public void handleResult(UploadResult value) {
                        view.cancel();
                        view.saveUser(nickname, value.fileUrl);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.cancel();
                        super.onError(e);
                    }
                });
    }

}
