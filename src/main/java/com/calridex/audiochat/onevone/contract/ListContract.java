/*
 * Contract for paged list screens. The view gets load, refresh and load-more callbacks plus new
 * items and counts. The presenter reports paging state and holds the items.
 */
package com.calridex.audiochat.onevone.contract;

import com.gj.basemodule.base.BaseLifecycleView;
import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.listener.LoadMoreListener;
import com.gj.basemodule.listener.LoadStateListener;
import com.gj.basemodule.listener.RefreshListener;

import java.util.ArrayList;
import java.util.List;

public interface ListContract {
    interface ListView<T> extends BaseLifecycleView, LoadStateListener, RefreshListener, LoadMoreListener {
        void onCountChanged(int count);
        void onDataLoaded(List<T> items);
    }

    interface ListPresenter<T> extends BasePresenter {
        void setLoading(boolean isLoading);
        boolean hasMore();
        boolean isRefreshing();
        /**
         * Returns an ArrayList rather than a List.
         */
        ArrayList<T> getItems();
    }
}
