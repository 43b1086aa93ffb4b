/*
 * A shared zero-argument function that does nothing when invoked.
 */
package com.zenlemex.chatapp.match.fragment

internal object NoOpAction : () -> Unit {
    override operator fun invoke() = Unit
}
