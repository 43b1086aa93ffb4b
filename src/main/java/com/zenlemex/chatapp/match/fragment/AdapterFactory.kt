/*
 * Supplies a new, empty MultiTypeAdapter each time it is invoked.
 */
package com.zenlemex.chatapp.match.fragment

import me.drakeet.multitype.MultiTypeAdapter

internal object AdapterFactory : () -> MultiTypeAdapter {
    override operator fun invoke(): MultiTypeAdapter = MultiTypeAdapter()
}
