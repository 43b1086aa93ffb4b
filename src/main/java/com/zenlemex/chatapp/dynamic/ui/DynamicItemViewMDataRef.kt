/*
 * Exposes DynamicItemView's mData as a mutable property reference bound to one view instance.
 * Reads and writes go through that receiver, and reflection sees the owner, the name and the
 * getter signature.
 */
package com.zenlemex.chatapp.dynamic.ui

import com.zenlemex.chatapp.dynamic.model.DynamicBean
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/* synthetic */ internal class DynamicItemViewMDataRef(receiver: DynamicItemView) : MutablePropertyReference0(receiver) {
    /**
     * Reads the live value on each call.
     */
    override fun get(): Any? {
        return (receiver as DynamicItemView).mData
    }

    /**
     * The cast throws ClassCastException for any value that is not a DynamicBean, null included.
     */
    override fun set(value: Any?) {
        (receiver as DynamicItemView).mData = value as DynamicBean
    }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(DynamicItemView::class.java)
    }

    override val name: String get() {
        return "mData"
    }

    /**
     * JVM descriptor of the getter, which takes no parameters and returns DynamicBean.
     */
    override fun getSignature(): String {
        return "getMData()Lcom/zenlemex/chatapp/dynamic/model/DynamicBean;"
    }
}
