package com.gj.basemodule.listener;

/**
 * A list view that retries a failed load; its host reaches it through this type.
 */
public interface OnRetryListener {
}
