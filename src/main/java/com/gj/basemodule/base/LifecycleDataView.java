/*
 * View that takes data of type T and exposes its lifecycle owner.
 */
package com.gj.basemodule.base;

import androidx.lifecycle.LifecycleOwner;

public interface LifecycleDataView<T> {
    void setData(T data);

    LifecycleOwner getOwner();
}
