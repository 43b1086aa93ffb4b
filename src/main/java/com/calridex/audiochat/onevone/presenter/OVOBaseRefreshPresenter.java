/*
 * Shared paging logic for list screens. Subclasses supply requestPage, and setLoading either
 * restarts at page 0 or advances one page. Results are appended to one growing items list, and the
 * whole list is reported to the view. Each request is bound to the view's lifecycle owner and
 * disposed on ON_DESTROY, so results arriving after that are not delivered. onReload is a plain
 * refresh.
 */
package com.calridex.audiochat.onevone.presenter;

import androidx.lifecycle.Lifecycle;

import com.calridex.audiochat.onevone.contract.ListContract;
import com.gj.basemodule.subscriber.ErrorHandlingObserver;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public abstract class OVOBaseRefreshPresenter<T, V extends ListContract.ListView<T>> extends OVOBasePresenter implements ListContract.ListPresenter<T> {
    protected V view;
    private ArrayList<T> items = new ArrayList<>();
    private int page = 0;

    public OVOBaseRefreshPresenter(V view) {
        super(view);
        this.view = view;
    }

    @Override
    public ArrayList<T> getItems() {
        return items;
    }

    @Override
    public void onReload() {
        setLoading(true);
    }

    @Override
    public boolean isRefreshing() {
        return true;
    }

    /**
     * Example: after a refresh page is 0, and two load-mores request pages 1 and 2. requestedPage
     * captures the page at call time, so handleData decides between clearing and appending for the
     * request that produced the data.
     */
    @Override
    public void setLoading(boolean isRefresh) {
        if (isRefresh) {
            page = 0;
        } else {
            page++;
        }
        final int requestedPage = page;
        requestPage(page)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ErrorHandlingObserver() {
                    @Override
                    public void onNext(Object result) {
                        handleData((List<T>) result);
                    }

                    public void handleData(List<T> data) {
                        if (requestedPage == 0) {
                            items.clear();
                        }
                        if (requestedPage == 0) {
                            view.finishRefresh();
                        } else {
                            view.finishLoadMore();
                        }

                        // Empty or null data on page 0 shows state 1 and leaves items empty. On a
                        // later page it shows state 3 and keeps the earlier items. onDataLoaded is
                        // called in both cases.
                        if (data == null || data.isEmpty()) {
                            // 是空的 | 是null
                            if (requestedPage == 0) {
                                // 首页
                                view.showState(1);
                            } else {
                                // 布局恢复原样
                                view.showState(3);
                            }
                        } else {
                            // 布局恢复原样
                            view.showState(3);
                            items.addAll(data);
                        }
                        view.onDataLoaded(items); // 回调全部数据
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failed page 0 shows state 2. A failed later page steps page back by
                        // one, so if page 2 fails, page returns to 1 and the next load-more asks
                        // for page 2 again.
                        if (page == 0) {
                            view.finishRefresh();
                        } else {
                            view.finishLoadMore();
                        }

                        if (page == 0) {
                            view.showState(2);
                        } else {
                            page--;
                            // 布局恢复原样
                            view.showState(3);
                        }
                    }
                });
    }

    /**
     * Returns the Observable for one zero-based page; it is subscribed once per setLoading call.
     */
    protected abstract Observable<List<T>> requestPage(int page);
}
