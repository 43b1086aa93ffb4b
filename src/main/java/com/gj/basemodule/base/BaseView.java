package com.gj.basemodule.base;

/**
 * A view of an MVP screen that is handed its presenter.
 */
public interface BaseView<P> extends BaseLifecycleView {
    void setPresenter(P presenter);
}
