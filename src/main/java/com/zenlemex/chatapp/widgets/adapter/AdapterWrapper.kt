/*
 * Subclasses the multitype adapter and overrides binder registration, passing every class and
 * binder pair unchanged to the base implementation.
 */
package com.zenlemex.chatapp.widgets.adapter

import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter

class AdapterWrapper : MultiTypeAdapter() {
    override fun <T : Any?> register(clazz: Class<out T>, binder: ItemViewBinder<T, *>) {
        super.register(clazz, binder)
    }
}
