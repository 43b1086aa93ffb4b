/*
 * Wraps one VerticalLoopView's block property as a mutable property reference: get and set read
 * and write that view's field, and name, signature and owner describe it for reflection.
 */
package com.gj.rong.widget

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class BlockPropertyRef(view: VerticalLoopView) : MutablePropertyReference0(view) {
    /**
     * Non-null values that are not Function2 instances fail this cast with ClassCastException.
     */
    override fun set(value: Any?) {
        (receiver as VerticalLoopView).block = value as ((Any, Any) -> Any)?
    }

    override fun get(): Any? {
        return (receiver as VerticalLoopView).block
    }

    public override val name: String
        get() = "block"

    public override fun getSignature(): String {
        return "getBlock()Lkotlin/jvm/functions/Function2;"
    }

    public override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(VerticalLoopView::class.java)
    }
}
