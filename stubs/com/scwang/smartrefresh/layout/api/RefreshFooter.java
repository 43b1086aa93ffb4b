/* Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh): not served by the registry. Own code, only the members the app calls. */
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends RefreshInternal {
    /** Tells the footer that there is no more to load; returns true when it shows that. */
    boolean setLoadmoreFinished(boolean finished);
}
