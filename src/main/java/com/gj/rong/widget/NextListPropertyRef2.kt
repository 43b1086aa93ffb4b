/*
 * Exposes one VerticalLoopView's getNextList property as a mutable property reference: get and set
 * forward to the view's field, and the overrides report name, getter signature and owning class.
 */
package com.gj.rong.widget

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class NextListPropertyRef2(view: VerticalLoopView) : MutablePropertyReference0(view) {
    /**
     * Null clears the callback; a non-null value that is not a Function0 fails the cast.
     */
    override fun set(value: Any?) {
        (receiver as VerticalLoopView).getNextList = value as (() -> Unit)?
    }

    override fun get(): Any? {
        return (receiver as VerticalLoopView).getNextList
    }

    public override val name: String
        get() = "getNextList"

    public override fun getSignature(): String {
        return "getGetNextList()Lkotlin/jvm/functions/Function0;"
    }

    public override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(VerticalLoopView::class.java)
    }
}
