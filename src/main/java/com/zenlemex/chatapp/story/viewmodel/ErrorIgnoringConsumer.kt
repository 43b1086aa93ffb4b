/*
 * Consumer for Rx error callbacks that swallows every Throwable without acting on it.
 */
package com.zenlemex.chatapp.story.viewmodel

import io.reactivex.functions.Consumer

object ErrorIgnoringConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        handleError(t)
    }

    fun handleError(t: Throwable) {
        // 错误被忽略
    }
}
