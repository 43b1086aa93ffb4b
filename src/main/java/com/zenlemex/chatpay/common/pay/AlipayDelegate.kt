/*
 * Implements IPayInterface for Alipay. pay and buyVip differ only in which PayRepository call
 * creates the server order, and both hand that order to payOrder. payOrder fetches the order and
 * calls the blocking PayTask.payV2 on the io scheduler. It then moves to the main thread to
 * publish a PayResult to RxPay with channel 2, where success means resultStatus "9000".
 */
package com.zenlemex.chatpay.common.pay

import android.app.Activity
import com.alipay.sdk.app.PayTask
import com.gj.basemodule.subscriber.ToastErrorObserver
import com.lormedex.user.oauth.isAlipayInstall
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 支付宝支付: the server makes the order, the Alipay app pays it, and the outcome goes to [RxPay].
 */
class AlipayDelegate(private val activity: Activity, private val payType: Int) : IPayInterface {

    override fun isAppInstall(): Boolean = isAlipayInstall()

    override fun pay(money: String) {
        payOrder(PayRepository.getInstance().fetchMoneyInfo(money))
    }

    override fun buyVip(money: String) {
        payOrder(PayRepository.getInstance().fetchLevelInfo(money))
    }

    private fun payOrder(order: Observable<BaseShareImpl>) {
        // A failed order request or payment reaches ToastErrorObserver and publishes no PayResult,
        // so RxPay listeners hear nothing for that attempt.
        order.subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .map { it to AlipayResult(PayTask(activity).payV2(it.orderInfo, true)) }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { (order, result) ->
                RxPay.onNext(PayResult(2, payType, order.outTradeNo ?: "", "9000" == result.resultStatus))
            }
            .subscribe(ToastErrorObserver(true))
    }
}
