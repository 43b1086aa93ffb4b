/*
 * Fragment base that calls onLazyLoad when a visibility hint says the fragment is visible and, on
 * hints that come before the view exists, defers that call to onViewCreated. isPendingLoad records
 * that a load already ran directly from the hint, so a later onViewCreated does not load again. A
 * hint of false calls onInvisible only after a visible hint has been seen.
 */
package com.gj.basemodule.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 懒加载，只有在可见的情况下才加载数据
 */
public abstract class BaseLazyFragment extends BaseFragment {
    /**
     * Cleared at the start of each onViewCreated or hint call, so it only tells whether that
     * latest call ran onLazyLoad.
     */
    private boolean isLazyLoaded;

    private boolean isUserVisible;

    private boolean hasVisibilityHint;

    private boolean isPendingLoad;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 避免出现两次加载的情况
        isLazyLoaded = false;
        // Example: a visible hint arrives while not resumed, so pending is false and visible is
        // true; here the load runs. If the load already ran from a resumed hint, pending is true
        // and this step is skipped.
        if (!isPendingLoad && isUserVisible) {
            isLazyLoaded = true;
            onLazyLoad();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 避免出现两次加载的情况
        isLazyLoaded = false;
        if (isVisibleToUser && isResumed()) {
            isPendingLoad = true;
            isUserVisible = true;
            hasVisibilityHint = true;
            isLazyLoaded = true;
            onLazyLoad();
        } else if (isVisibleToUser) {
            isPendingLoad = false;
            isUserVisible = true;
            hasVisibilityHint = true;
        } else if (hasVisibilityHint) {
            isUserVisible = false;
            isPendingLoad = false;
            onInvisible();
        }
    }

    public boolean isFragmentVisible() {
        return isUserVisible;
    }

    public boolean isLazyLoaded() {
        return isLazyLoaded;
    }

    protected void onLazyLoad() {

    }

    public void onInvisible() {

    }
}
