/*
 * Supplies a lifecycle owner to code that needs to observe lifecycle events.
 */
package com.gj.basemodule.base;

import androidx.lifecycle.LifecycleOwner;

public interface LifecycleOwnerProvider {
    LifecycleOwner getLifecycleOwner();
}
