/*
 * Pairs a model and a view interface for paged lists. The model exposes its loading state, whether
 * more data exists and its items, and can be asked to reload. The view receives the list to show
 * and also takes the load, refresh and retry callbacks.
 */
package com.zenlemex.chatapp.friends.otheruser.contract;

import com.gj.basemodule.base.LifecycleOwnerProvider;
import com.gj.basemodule.base.ReloadListener;
import com.gj.basemodule.listener.OnLoadListener;
import com.gj.basemodule.listener.OnRefreshListener;
import com.gj.basemodule.listener.OnRetryListener;

import java.util.ArrayList;
import java.util.List;

public interface OtherListContract {
    public interface ListModel<T> extends ReloadListener {
        void setRefreshing(boolean loading);

        boolean isLoading();

        boolean hasMore();

        ArrayList<T> getItems();
    }

    public interface ListView<T> extends LifecycleOwnerProvider, OnLoadListener, OnRefreshListener, OnRetryListener {
        void showList(List<T> list);
    }
}
