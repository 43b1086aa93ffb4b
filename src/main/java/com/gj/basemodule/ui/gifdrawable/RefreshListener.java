/*
 * Declares a callback whose single method returns a boolean result.
 */
package com.gj.basemodule.ui.gifdrawable;

public interface RefreshListener {

    boolean onRefresh();
}
