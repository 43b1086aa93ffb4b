package com.gj.basemodule.listener;

/**
 * A list view that loads its next page; its host reaches it through this type.
 */
public interface OnLoadListener {
}
