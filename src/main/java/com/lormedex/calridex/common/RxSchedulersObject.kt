package com.lormedex.calridex.common

import io.reactivex.ObservableTransformer
import io.reactivex.Scheduler

/**
 * The shared schedulers of RxSchedulers.kt, for callers that name them through RxSchedulers.
 */
object RxSchedulers {
    val io: Scheduler
        get() = com.lormedex.calridex.common.io

    val ui: Scheduler
        get() = com.lormedex.calridex.common.ui

    /**
     * Subscribes upstream on [io] and delivers on [ui].
     */
    fun <T> applySchedulers(): ObservableTransformer<T, T> {
        return ObservableTransformer { upstream -> upstream.subscribeOn(io).observeOn(ui) }
    }
}
