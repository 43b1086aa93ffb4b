/*
 * Fragment base that finds a SuperLoadingLayout with id loadingPager in initViews and binds that
 * layout's start-load callback to loadData. The binding happens in onActivityCreated, or on every
 * onResume when isLoadingDeferred returns true. If the layout is missing, binding throws
 * IllegalArgumentException that names the layout. setLoadingState, showState and showLoadingResult
 * do nothing while the layout is null.
 */
package com.gj.basemodule.base;

import android.os.Bundle;

import com.gj.basemodule.R;
import com.gj.basemodule.ui.widget.SuperLoadingLayout;

import tv.zenlemex.core.util.UiUtils;

/**
 * 带加载状态布局的Fragment基类
 *
 */
public abstract class SuperBaseFragment extends BaseMvpFragment {
    public SuperLoadingLayout loadingLayout;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!isLoadingDeferred()) {
            bindRetryListener();
        }
    }

    protected boolean isLoadingDeferred() {
        return false;
    }

    @Override
    protected void initViews() {
        // Does not call super, so a subclass that overrides initViews must call this one or
        // loadingLayout stays null and binding throws.
        loadingLayout = rootView.findViewById(R.id.loadingPager);
    }

    private void bindRetryListener() {
        if (loadingLayout == null) {
            throw new IllegalArgumentException("You must add "+ SuperLoadingLayout.class.getName()+" to "+getClass().getName()+"'s layout : "+getLayoutId()+" first!!!");
        }
        loadingLayout.setOnStartLoadDataListener(this::loadData);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Binds again on each resume while deferred, setting the same loadData callback each time.
        if (isLoadingDeferred()) {
            bindRetryListener();
        }
    }

    protected abstract void loadData();

    public void setLoadingState(int state) {
        if(loadingLayout != null) {
            loadingLayout.setState(state);
        }
    }

    /**
     * The loading state under the name the list views (LoadStateListener) give it.
     */
    public void showState(int state) {
        setLoadingState(state);
    }

    protected void showLoadingResult(Object data) {
        if(loadingLayout != null) {
            boolean isEmpty = UiUtils.isEmpty(data);
            // Empty data, as judged by UiUtils.isEmpty, sets state 1; any other data sets state 3.
            loadingLayout.setState(isEmpty?1:3);
        }
    }
}
