/*
 * Shared Rx schedulers: the I/O pool, the Android main thread, and a new thread for each use.
 */
package com.lormedex.calridex.common

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

val io: Scheduler = Schedulers.io()
val ui = AndroidSchedulers.mainThread()
val newThread: Scheduler = Schedulers.newThread()
