/*
 * Pushes one converted model into a ReplayProcessor and then completes it.
 */
package com.gj.rong.conversations.provider

import com.gj.basemodule.subscriber.ErrorHandlingObserver
import com.gj.rong.bean.RongModel

import io.reactivex.processors.ReplayProcessor

internal class ConvertConObserver(private val emitter: ReplayProcessor<RongModel>) :
    ErrorHandlingObserver<RongModel>() {

    override fun onNext(t: RongModel) {
        emitAndComplete(t)
    }

    private fun emitAndComplete(t: RongModel) {
        emitter.onNext(t)
        // After this first value the processor is terminated, so any later onNext on this observer
        // is ignored by the processor.
        emitter.onComplete()
    }
}
