/*
 * Wraps one VerticalLoopView's block property as a mutable property reference: get and set go
 * straight to that view's field, and name, signature and owner supply its reflection metadata.
 */
package com.gj.rong.widget

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class BlockPropertyRef2(view: VerticalLoopView) : MutablePropertyReference0(view) {
    /**
     * Null clears the block; a non-null value must be a Function2 or the cast throws.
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
