/*
 * Runs the family square list. requestPage fetches pages filtered by keyword and familyType.
 * Joining takes two steps: joinFamily asks the server whether the user may apply and, if so, has
 * the view show the apply dialog; applyToFamily then submits the fid and reason. When a family
 * turns out to be full, its isFull flag is set on the held item and only that row is redrawn
 * through onCountChanged. Code 60003 opens a real-person dialog whose kind depends on AppConfig
 * check mode. All subscriptions end at the view's ON_DESTROY.
 */
package com.zenlemex.chatapp.presenter;

import android.content.Context;

import androidx.lifecycle.Lifecycle;

import com.calridex.audiochat.onevone.presenter.OVOBaseRefreshPresenter;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.subscriber.ErrorHandlingObserver;
import com.gj.rong.room.RoomRepository;
import com.gj.rong.room.model.SimpleRoomData;
import com.zenlemex.chatapp.contract.FamilyListContract;
import com.zenlemex.chatapp.d.FamilyRepository;
import com.zenlemex.chatapp.model.response.FamilyCreateResponse;
import com.llanyu.yll.R;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.zenlemex.chatapp.event.OnUpdateSquareBannerEvent;
import cn.lormedex.calridex.ui.dialog.CommonDialogs;

import io.reactivex.Observable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.response.ApiResponse;
import tv.zenlemex.core.util.UiUtils;

public class FamilySquareListPresenter extends OVOBaseRefreshPresenter<FamilyCreateResponse, FamilyListContract.IView<FamilyCreateResponse>> implements FamilyListContract.IPresenter<FamilyCreateResponse> {
    private final String keyword;
    private final int familyType;
    /**
     * Holds the latest pending check from joinFamily or enterRoom. Both write it in doOnSubscribe,
     * so starting one replaces the other's handle.
     */
    private io.reactivex.disposables.Disposable disposable;

    public FamilySquareListPresenter(FamilyListContract.IView<FamilyCreateResponse> view, String keyword, int familyType) {
        super(view);
        this.keyword = keyword;
        this.familyType = familyType;
    }

    @Override
    protected Observable<List<FamilyCreateResponse>> requestPage(int pageNum) {
        return FamilyRepository.getInstance().getFamilySquare(pageNum, keyword, familyType)
                .doOnNext(r -> {
                    // The banner event carrying the user's own family is posted only for page 0
                    // with familyType 0, so later pages and other types leave the banner as it is.
                    if (pageNum == 0 && familyType == 0) {
                        EventBus.getDefault().post(new OnUpdateSquareBannerEvent(r.userFamily));
                    }
                })
                .map(r -> r.list);
    }

    @Override
    public void joinFamily(Context context, final FamilyCreateResponse family) {
        // A new join cancels any earlier check still pending, so two quick taps give at most one
        // showApplyDialog.
        if (disposable != null
                && !disposable.isDisposed()) {
            disposable.dispose();
        }
        FamilyRepository.getInstance().checkCanApply(family.fid)
                .doOnSubscribe(d -> disposable = d)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this.view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ErrorHandlingObserver<ApiResponse>() {
                    @Override
                    public void onNext(ApiResponse response) {
                        view.showApplyDialog(family.fid);
                    }

                    @Override
                    protected boolean onApiFailed(ApiException ae) {
                        // The full family is found by reference, so a row is redrawn only while
                        // this exact object is still in the held list. If a refresh has replaced
                        // the items, no row is redrawn, though isFull is still set and the base
                        // handling still runs.
                        if (ae.getCode() == 50210) {
                            family.isFull = true;
                            int len = getItems().size();
                            for (int i = 0; i < len; i++) {
                                if (getItems().get(i) == family) {
                                    view.onCountChanged(i);
                                    break;
                                }
                            }
                        } else if (ae.getCode() == 60003) {
                            // Code 60003 opens the audit dialog in check mode and the real-person
                            // image dialog otherwise, then returns false instead of deferring to
                            // the base handling.
                            if (AppConfig.getInstance().isCheckMode()) {
                                CommonDialogs.showAuditRealPersonDialog(context);
                            } else {
                                CommonDialogs.showRealPersonImageDialog(context);
                            }
                            return false;
                        }
                        return super.onApiFailed(ae);
                    }
                });
    }

    /**
     * Checks the room with a second argument of 0 and, on success, opens the family detail for
     * roomId using the context from UiUtils. Because it shares disposable, a later joinFamily
     * disposes this check if it is still pending.
     */
    private void enterRoom(String roomId) {
        RoomRepository.getInstance().checkCanEnterRoom(roomId, 0)
                .doOnSubscribe(d -> disposable = d)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this.view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ErrorHandlingObserver<SimpleRoomData>() {
                    @Override
                    public void onNext(SimpleRoomData simpleRoomData) {
                        view.openFamilyDetailById(UiUtils.getContext(), roomId);
                    }

                    @Override
                    protected boolean onApiFailed(ApiException ae) {
                        return super.onApiFailed(ae);
                    }
                });
    }

    @Override
    public void applyToFamily(Context context, String fid, String reason) {
        FamilyRepository.getInstance().applyToFamily(fid, reason)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this.view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ErrorHandlingObserver<ApiResponse>() {
                    // Runs after the base error handling, so the view gets onSubmitFailed for each
                    // error that reaches onError.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.onSubmitFailed();
                    }

                    @Override
                    public void onNext(ApiResponse response) {
                        UiUtils.showToastRes(R.string.family_apply_success_toast);
                        view.onSubmitSuccess();
                    }

                    @Override
                    protected boolean onApiFailed(ApiException ae) {
                        // Unlike joinFamily, this matches the full family by fid string, so the
                        // row is found even if the item object has been replaced. Only the first
                        // match is flagged and redrawn.
                        if (ae.getCode() == 50210) {
                            FamilyCreateResponse family;
                            int len = getItems().size();
                            for (int i = 0; i < len; i++) {
                                family = getItems().get(i);
                                if (family.fid.equals(fid)) {
                                    family.isFull = true;
                                    view.onCountChanged(i);
                                    break;
                                }
                            }
                        } else if (ae.getCode() == 60003) {
                            if (AppConfig.getInstance().isCheckMode()) {
                                CommonDialogs.showAuditRealPersonDialog(context);
                            } else {
                                CommonDialogs.showRealPersonImageDialog(context);
                            }
                            return false;
                        }
                        return super.onApiFailed(ae);
                    }
                });
    }

    /**
     * Both flags are constant true.
     */
    @Override
    public boolean hasMore() {
        return true;
    }

    @Override
    public boolean isRefreshing() {
        return true;
    }

}
