/*
 * Adapts PickupViewImp to the DynamicPickupView contract, sharing its activity context.
 */
package com.zenlemex.chatapp.dynamic.contract

import com.gj.basemodule.base.BaseMFragmentActivity
import com.zenlemex.chatapp.friends.PickupViewImp
import com.zenlemex.chatapp.friends.model.PickupResult

open class DynamicPickupViewImpl<T>(context: BaseMFragmentActivity) : PickupViewImp<T>(context), DynamicPickupView<T> {

    override val context: BaseMFragmentActivity = context

    override fun pickupSuccess(dynamicId: Long, ids: Array<String>, message: List<PickupResult.MessageBean>, totalCoin: Long) {
        // The dynamic id is dropped; only the ids, messages and coin total reach the inherited
        // handler.
        pickupSuccess(ids, message, totalCoin)
    }
}
