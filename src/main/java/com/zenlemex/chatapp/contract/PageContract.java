/*
 * Adds paging and keyword search to the shared list contract: the presenter refreshes, loads
 * pages, searches and stops, and the view receives typed data plus total page and time strings.
 */
package com.zenlemex.chatapp.contract;

import android.content.Context;

import com.calridex.audiochat.onevone.contract.ListContract;

public interface PageContract {
    interface PagePresenter<T> extends ListContract.ListPresenter<T> {
        void refresh();

        void loadPage(Context context, String keyword);

        void search(String keyword);

        void stop();
    }

    interface PageView<T> extends ListContract.ListView<T> {

        void showData(Context context, T data);

        void showResult(Context context, String totalPage, String totalTime);
    }
}
