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

    /** Back to the first state (a page that keeps no state has nothing to do). */
    default void onReset() {
    }

    /** The signed-in user's own data changed or the page is shown again. */
    default void updateMyInfo() {
    }

    /** The tab was clicked again: reload the list and go back to its top. */
    default void updateListAndScrollToTop() {
    }

    /** The page's tab was left. */
    default void onTabUnselectReal() {
    }

    /** The host's tab was selected: load the page's content. */
    default void onLoad() {
    }

    /** The host's tab was clicked again. */
    default void onTabClickAgain() {
    }

    /** The host's tab was left. */
    default void onTabUnselect() {
    }
}
