/*
 * Wraps one VerticalLoopView's getNextList property as a mutable property reference, forwarding
 * get and set to that view's field and reporting its name, getter signature and owner for
 * reflection.
 */
package com.gj.rong.widget

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class NextListPropertyRef(view: VerticalLoopView) : MutablePropertyReference0(view) {
    override fun set(value: Any?) {
        (receiver as VerticalLoopView).getNextList = value as (() -> Unit)?
    }

    override fun get(): Any? {
        return (receiver as VerticalLoopView).getNextList
    }

    public override val name: String
        get() = "getNextList"

    public override fun getSignature(): String {
        // The property itself is named getNextList, so its JVM getter name carries a second get
        // prefix.
        return "getGetNextList()Lkotlin/jvm/functions/Function0;"
    }

    public override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(VerticalLoopView::class.java)
    }
}
