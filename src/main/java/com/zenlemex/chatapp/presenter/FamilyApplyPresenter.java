/*
 * Backs the family join-request list. requestPage pulls one page of requests from
 * FamilyRepository. The accept and ignore-all actions change the status of items the presenter
 * already holds, then push the whole list back to the view with onDataLoaded. Here status 0 marks
 * an entry that can still be handled, accept sets 1, and rejection sets 2. Both actions tie their
 * subscription to the view's lifecycle, so it is disposed at ON_DESTROY. Both also post EventBus
 * events or toasts so other screens can refresh.
 */
package com.zenlemex.chatapp.presenter;

import androidx.lifecycle.Lifecycle;

import com.lormedex.calridex.event.OnRefreshApplyNumEvent;
import com.zenlemex.chatapp.live.event.OnUpdateFamilyDetailBannerEvent;
import com.calridex.audiochat.onevone.presenter.OVOBaseRefreshPresenter;
import com.gj.basemodule.subscriber.ErrorHandlingObserver;
import com.zenlemex.chatapp.d.FamilyRepository;
import com.zenlemex.chatapp.fragments.FamilyApplyFragment;
import com.zenlemex.chatapp.model.FamilyMemberModel;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.Observable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;
import tv.zenlemex.core.network.response.ApiResponse;
import tv.zenlemex.core.util.UiUtils;

public class FamilyApplyPresenter extends OVOBaseRefreshPresenter<FamilyMemberModel, FamilyApplyFragment> {

    public FamilyApplyPresenter(FamilyApplyFragment view) {
        super(view);
    }

    /**
     * Maps each page response to its list. doOnError only runs handleError as a side effect, so
     * the error still reaches whoever subscribed to the page.
     */
    @Override
    protected Observable<List<FamilyMemberModel>> requestPage(int pageNum) {
        return FamilyRepository.getInstance().getApplyList(pageNum)
                .doOnError(e -> handleError(e))
                .map(r -> r.getList());
    }

    /**
     * Either exception type carrying code 50209 closes the page; any other error, or any other
     * code, is left to the normal error path.
     */
    private void handleError(Throwable e) throws Exception {
        if (e instanceof ApiException) {
            ApiException ex = (ApiException) e;
            if (ex.getCode() == 50209) {
                view.closePage();
            }
        } else if (e instanceof NetworkException) {
            NetworkException nEx = (NetworkException) e;
            if (nEx.getCode() == 50209) {
                view.closePage();
            }
        }
    }

    /**
     * Both flags are constant true, whatever state the paging is in.
     */
    @Override
    public boolean hasMore() {
        return true;
    }

    @Override
    public boolean isRefreshing() {
        return true;
    }

    /**
     * On success, every held item whose uid matches the member gets status 1. No reload is made,
     * so the list shown is the local copy with its status edited.
     */
    public void acceptApply(FamilyMemberModel member) {
        FamilyRepository.getInstance().acceptApply(member.getUid())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this.view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ErrorHandlingObserver<ApiResponse>() {
                    @Override
                    public void onNext(ApiResponse apiResponse) {
                        List<FamilyMemberModel> items = getItems();
                        for (FamilyMemberModel m : items) {
                            if (m.getUid().equals(member.getUid())) {
                                m.setStatus(1);
                            }
                        }
                        view.onDataLoaded(items);
                        // Two events are posted on success so that the family detail banner and
                        // the request counter can refresh outside this screen.
                        EventBus.getDefault().post(new OnUpdateFamilyDetailBannerEvent());
                        EventBus.getDefault().post(new OnRefreshApplyNumEvent());
                        UiUtils.showToast(apiResponse.msg);
                    }

                    @Override
                    protected boolean onApiFailed(ApiException ae) {
                        // Codes 50212 and 50211 mark the row with status 2 and 50213 marks it with
                        // 1, so the row follows the server without a reload. Other codes change
                        // nothing, and every code returns true.
                        if (ae.getCode() == 50212 || ae.getCode() == 50211) {
                            List<FamilyMemberModel> items = getItems();
                            for (FamilyMemberModel m : items) {
                                if (m.getUid().equals(member.getUid())) {
                                    m.setStatus(2);
                                }
                            }
                            view.onDataLoaded(items);
                        } else if (ae.getCode() == 50213) {
                            List<FamilyMemberModel> items = getItems();
                            for (FamilyMemberModel m : items) {
                                if (m.getUid().equals(member.getUid())) {
                                    m.setStatus(1);
                                }
                            }
                            view.onDataLoaded(items);
                        }
                        return true;
                    }
                });
    }

    /**
     * Nothing is sent when the list is empty or no item has status 0; the isEmpty check also keeps
     * models.get(0) from failing on an empty list.
     */
    public void ignoreAllApplies() {
        List<FamilyMemberModel> models = getItems();
        boolean existPending = false;
        for (FamilyMemberModel m : models) {
            if (m.getStatus() == 0) {
                existPending = true;
                break;
            }
        }

        if (!models.isEmpty() && existPending) {
            // The range is passed as the last item's id, then the first item's id; with held ids
            // [a, b, c] the call is rejectApply(c, a).
            FamilyRepository.getInstance()
                    .rejectApply(models.get(models.size() - 1).getId(),
                            models.get(0).getId())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this.view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new ErrorHandlingObserver<ApiResponse>() {
                        @Override
                        protected boolean onApiFailed(ApiException ae) {
                            // These five codes make the view load more, and every code returns
                            // true.
                            if (ae.getCode() == 50054 || ae.getCode() == 50055 || ae.getCode() == 50057 || ae.getCode() == 20139 || ae.getCode() == 50213) {
                                view.onLoadMore();
                            }
                            return true;
                        }

                        @Override
                        public void onNext(ApiResponse response) {
                            // On success, every status 0 item becomes 2, while items already
                            // accepted or rejected keep their status.
                            List<FamilyMemberModel> items = getItems();
                            for (FamilyMemberModel m : items) {
                                if (m.getStatus() == 0) {
                                    m.setStatus(2);
                                }
                            }
                            view.onDataLoaded(items);
                        }
                    });
        }
    }
}
