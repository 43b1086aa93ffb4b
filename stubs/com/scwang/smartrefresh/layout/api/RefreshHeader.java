/* Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh): not served by the registry. Own code, only the members the app calls. */
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader extends RefreshInternal {
}
