package com.gj.basemodule.listener;

/**
 * A list screen told that a pull-to-refresh has finished.
 */
public interface RefreshListener {
    void finishRefresh();
}
