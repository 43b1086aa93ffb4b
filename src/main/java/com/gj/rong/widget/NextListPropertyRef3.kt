/*
 * Exposes one VerticalLoopView's getNextList callback as a mutable property reference whose get
 * and set act on that view, with name, signature and owner describing it for reflection.
 */
package com.gj.rong.widget

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class NextListPropertyRef3(view: VerticalLoopView) : MutablePropertyReference0(view) {
    override fun set(value: Any?) {
        (receiver as VerticalLoopView).getNextList = value as (() -> Unit)?
    }

    override fun get(): Any? {
        return (receiver as VerticalLoopView).getNextList
    }

    public override val name: String
        get() = "getNextList"

    /**
     * The getter name doubles the get prefix because the property is already called getNextList.
     */
    public override fun getSignature(): String {
        return "getGetNextList()Lkotlin/jvm/functions/Function0;"
    }

    public override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(VerticalLoopView::class.java)
    }
}
