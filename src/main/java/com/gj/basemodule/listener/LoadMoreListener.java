package com.gj.basemodule.listener;

/**
 * A list screen told that loading the next page has finished.
 */
public interface LoadMoreListener {
    void finishLoadMore();
}
