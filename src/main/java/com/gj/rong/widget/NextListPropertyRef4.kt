/*
 * Wraps the getNextList callback of one VerticalLoopView as a mutable property reference, so get
 * and set reach that view's field and reflection sees its name, signature and owner.
 */
package com.gj.rong.widget

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class NextListPropertyRef4(view: VerticalLoopView) : MutablePropertyReference0(view) {
    /**
     * Null clears the callback; any non-null value other than a Function0 makes the cast throw.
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
