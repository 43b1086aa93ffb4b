package com.gj.basemodule.listener;

/**
 * A page that its host can refresh, page on, reload and tell when it is shown or hidden.
 */
public interface OnUpdateListener {
    void onRefresh();

    void onLoadMore();

    void onUpdate();

    default void onVisible() {
    }

    default void onInvisible() {
    }
}
