package com.gj.basemodule.base;

/**
 * A presenter of an MVP screen: started when its view is ready, asked to reload, and destroyed
 * with its view.
 */
public interface BasePresenter {
    default void start() {
    }

    default void onReload() {
    }

    default void onDestroy() {
    }
}
