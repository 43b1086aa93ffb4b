/*
 * Process-wide bus that carries PayResult values from the payment delegates to any subscriber of
 * payResultObservable, which receives results as an Observable.
 */
package com.zenlemex.chatpay.common.pay

import io.reactivex.Observable
import io.reactivex.functions.Function
import io.reactivex.processors.PublishProcessor

object RxPay{
    /**
     * This is a var because ResetOnError replaces it; a PublishProcessor drops any results pushed
     * while nobody subscribes.
     */
    private var payResultProcessor : PublishProcessor<PayResult> = PublishProcessor.create()

    /*
     * 监听回调
     * */
    fun payResultObservable():Observable<PayResult>{
        // If the processor signals an error, the stream switches to a fresh processor instead of
        // terminating, so later results still arrive.
        return payResultProcessor
                .onErrorResumeNext(ResetOnError)
                .toObservable()
    }

    /**
     * 每当异常出现时，重置发布订阅
     */
    private object ResetOnError : Function<Throwable, PublishProcessor<PayResult>> {
        override fun apply(t: Throwable): PublishProcessor<PayResult> {
            return resetProcessor(t)
        }

        private fun resetProcessor(it: Throwable): PublishProcessor<PayResult> {
            payResultProcessor = PublishProcessor.create()
            return payResultProcessor
        }
    }

    fun onNext(payResult: PayResult){
        payResultProcessor.onNext(payResult)
    }
}
