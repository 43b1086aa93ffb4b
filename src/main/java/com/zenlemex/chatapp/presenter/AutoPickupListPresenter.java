/*
 * Each request goes through bind, which delivers results on the main thread and disposes them when
 * the screen's lifecycle owner is destroyed. An ErrorHandlingObserver then forwards success to
 * whichever screen is set. It turns network and API errors into that screen's failure callback
 * before the base handling runs. Exactly one of the two screen fields is non-null, chosen by the
 * constructor used, and every callback branches on it. Deletes and remarks pass the position or
 * text back so the screen can update the row in place.
 */
package com.zenlemex.chatapp.presenter;

import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.gj.basemodule.subscriber.ErrorHandlingObserver;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.ObservableSubscribeProxy;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.zenlemex.chatapp.contract.AutoPickupListContract;
import com.zenlemex.chatapp.d.UserRepository;
import com.zenlemex.chatapp.model.response.AutoPickupVoiceAndTextResponse;
import com.zenlemex.chatapp.record.http.SoundRepository;
import com.zenlemex.chatapp.record.model.AudioUrlsBean;

import java.io.File;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;
import tv.zenlemex.core.network.response.ApiResponse;

/**
 * Loads and edits the auto-pickup greetings of one data type (2 text, 3 image, voice through its
 * own recorder) for the image/voice screens (View) and the text screen (AutoPickupListContractView).
 * It hands itself to the screen when created; requests end with the screen's lifecycle.
 */
public class AutoPickupListPresenter implements AutoPickupListContract.AutoPickupListContractPresenter {

    /**
     * Greeting type that addTextData sends as an image upload; every other type goes as text.
     */
    private static final int TYPE_IMAGE = 3;

    /**
     * Set by the first constructor; null when the text screen is served.
     */
    private final AutoPickupListContract.View view;
    /**
     * Set by the second constructor; null when the image or voice screen is served.
     */
    private final AutoPickupListContract.AutoPickupListContractView textView;

    public AutoPickupListPresenter(AutoPickupListContract.View view) {
        this.view = view;
        this.textView = null;
        // The screen receives its presenter during construction, before any request can be made.
        view.setPresenter(this);
    }

    public AutoPickupListPresenter(AutoPickupListContract.AutoPickupListContractView view) {
        this.view = null;
        this.textView = view;
        view.setPresenter(this);
    }

    private <T> ObservableSubscribeProxy<T> bind(Observable<T> observable) {
        // The owner comes from whichever screen is set. ON_DESTROY ends the subscription, so no
        // callback reaches a destroyed screen.
        LifecycleOwner owner = view != null ? view.getLifecycleOwner() : textView.getLifecycleOwner();
        return observable.observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.<T>autoDisposable(AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)));
    }

    @Override
    public void getVoiceAndTxtListData(int type) {
        bind(UserRepository.getInstance().fetchAutoPickupVoiceAndText(type))
                .subscribe(new ErrorHandlingObserver<AutoPickupVoiceAndTextResponse>() {
                    @Override
                    public void onNext(AutoPickupVoiceAndTextResponse response) {
                        if (view != null) {
                            view.getVoiceAndTxtListDataSuccess(response);
                        } else {
                            textView.getVoiceAndTxtListDataSuccess(response);
                        }
                    }

                    @Override
                    protected boolean onNetworkError(NetworkException e) {
                        listFailed();
                        // The screen is told first; the base observer's handling and return value
                        // are kept.
                        return super.onNetworkError(e);
                    }

                    @Override
                    protected boolean onApiFailed(ApiException e) {
                        listFailed();
                        return super.onApiFailed(e);
                    }
                });
    }

    private void listFailed() {
        if (view != null) {
            view.getVoiceAndTxtListDataFail();
        } else {
            textView.hideLoading();
        }
    }

    /**
     * For type 3, content is a local file path and the text is empty. For other types, content is
     * the text, sent with no audio file and length 0.
     */
    @Override
    public void addTextData(int type, String content) {
        // An image goes up as the image part, a text as the text field.
        Observable<AudioUrlsBean> request = type == TYPE_IMAGE
                ? SoundRepository.getInstance().addImageAndText(type, new File(content), "")
                : SoundRepository.getInstance().addVoiceAndText(type, null, 0, content);
        bind(request)
                .subscribe(new ErrorHandlingObserver<AudioUrlsBean>() {
                    @Override
                    public void onNext(AudioUrlsBean bean) {
                        if (view != null) {
                            view.addTextDataSuccess(bean);
                        } else {
                            textView.addTextDataSuccess(bean);
                        }
                    }

                    @Override
                    protected boolean onNetworkError(NetworkException e) {
                        // On the image or voice screen, a failed add reuses the list failure
                        // callback; the text screen has its own.
                        addFailed();
                        return super.onNetworkError(e);
                    }

                    @Override
                    protected boolean onApiFailed(ApiException e) {
                        addFailed();
                        return super.onApiFailed(e);
                    }
                });
    }

    private void addFailed() {
        if (view != null) {
            view.getVoiceAndTxtListDataFail();
        } else {
            textView.addTextDataFail();
        }
    }

    @Override
    public void deleteItemData(final int position, int id) {
        // The tapped row's position comes back in both the success and the failure callback.
        delete(UserRepository.getInstance().deleteById(id), position);
    }

    /** A batch delete reports position -1. */
    @Override
    public void deleteItemsData(List<Integer> ids) {
        // Ids are joined with commas, so [4, 7, 9] is sent as "4,7,9".
        delete(UserRepository.getInstance().deleteByIds(TextUtils.join(",", ids)), -1);
    }

    /**
     * Shared by single and batch deletes; position is only carried through to the screen.
     */
    private void delete(Observable<ApiResponse> request, final int position) {
        bind(request).subscribe(new ErrorHandlingObserver<ApiResponse>() {
            @Override
            public void onNext(ApiResponse response) {
                if (view != null) {
                    view.deleteItemDataSuccess(response, position);
                } else {
                    textView.deleteItemDataSuccess(response, position);
                }
            }

            @Override
            protected boolean onNetworkError(NetworkException e) {
                deleteFailed(position);
                return super.onNetworkError(e);
            }

            @Override
            protected boolean onApiFailed(ApiException e) {
                deleteFailed(position);
                return super.onApiFailed(e);
            }
        });
    }

    private void deleteFailed(int position) {
        if (view != null) {
            view.deleteItemDataFail(position);
        } else {
            textView.deleteItemDataFail(position);
        }
    }

    @Override
    public void updateRemarks(int id, final String remarks) {
        bind(UserRepository.getInstance().updateRemarks(id, remarks))
                .subscribe(new ErrorHandlingObserver<ApiResponse>() {
                    @Override
                    public void onNext(ApiResponse response) {
                        // The server's message wins when present. For example, an empty msg with
                        // remarks "hi" reports "hi" to the screen.
                        String msg = TextUtils.isEmpty(response.msg) ? remarks : response.msg;
                        if (view != null) {
                            view.updateRemarksSuccess(msg);
                        } else {
                            textView.updateRemarksSuccess(msg);
                        }
                    }

                    @Override
                    protected boolean onNetworkError(NetworkException e) {
                        remarksFailed();
                        return super.onNetworkError(e);
                    }

                    @Override
                    protected boolean onApiFailed(ApiException e) {
                        remarksFailed();
                        return super.onApiFailed(e);
                    }
                });
    }

    /**
     * Only the image or voice screen hears of a failed remarks update; the text screen gets no
     * callback.
     */
    private void remarksFailed() {
        if (view != null) {
            view.updateRemarksFail();
        }
    }
}
