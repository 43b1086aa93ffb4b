package com.zenlemex.chatapp.common.jsbridge

/**
 * Adapts a Kotlin function to [Runnable].
 */
internal class FunctionRunnable(private val function: () -> Any): Runnable {

    /**
     * The function's return value is discarded.
     */
    override fun run() {
        function.invoke()
    }
}
