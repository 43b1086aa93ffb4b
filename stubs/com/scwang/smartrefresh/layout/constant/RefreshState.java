/* Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh): not served by the registry. Own code, only the members the app calls. */
package com.scwang.smartrefresh.layout.constant;

/** States the layout passes through; headers and footers are told of each change. */
public enum RefreshState {
    None, Refreshing, RefreshFinish, Loading, LoadFinish
}
