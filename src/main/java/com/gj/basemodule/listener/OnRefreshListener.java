package com.gj.basemodule.listener;

/**
 * A list view that is refreshed; its host reaches it through this type.
 */
public interface OnRefreshListener {
}
