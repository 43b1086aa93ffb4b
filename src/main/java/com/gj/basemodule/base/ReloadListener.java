/*
 * Callback interface with one method, onReload, called to reload content.
 */
package com.gj.basemodule.base;

public interface ReloadListener {
    void onReload();
}
