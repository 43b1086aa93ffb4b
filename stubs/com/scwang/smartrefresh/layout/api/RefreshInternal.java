/* Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh): not served by the registry. Own code, only the members the app calls. */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

/** What the layout needs from a header or footer view. */
public interface RefreshInternal {
    View getView();

    void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState);
}
