package com.gj.basemodule.base;

import androidx.lifecycle.LifecycleOwner;

/**
 * A view of an MVP screen that tells its presenter whose lifecycle bounds the requests.
 */
public interface BaseLifecycleView {
    LifecycleOwner getLifecycleOwner();
}
