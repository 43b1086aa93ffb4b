/*
 * Lazy-loading fragment base that keeps the presenter and argument-data hooks empty.
 */
package com.gj.basemodule.base;

import android.os.Bundle;

public abstract class BaseMvpFragment extends BaseLazyFragment {

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initData(Bundle arguments) {

    }
}
