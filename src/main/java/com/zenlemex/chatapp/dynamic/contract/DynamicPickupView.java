/*
 * Extends the generic pickup view with a success callback for a moment, carrying its id, the
 * target ids, the returned messages and the total coin count.
 */
package com.zenlemex.chatapp.dynamic.contract;

import com.zenlemex.chatapp.friends.IPickupView;
import com.zenlemex.chatapp.friends.model.PickupResult;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public abstract interface DynamicPickupView<T> extends IPickupView<T> {
    public abstract void pickupSuccess(long dynamicId, @NotNull String[] ids, @NotNull List<PickupResult.MessageBean> message, long totalCoin);
}
