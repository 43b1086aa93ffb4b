/*
 * Runs the recharge flow in three steps. show fetches the product list off the main thread,
 * showProducts lists it in a dialog, and choosePayChannel hands the chosen product's money to a
 * PayDelegate for WeChat or Alipay. The other entry points (showRecharge, showRechargeDialog,
 * openRecharge) end either in show or in the first-recharge dialog. A companion subscription to
 * RxPay turns each successful payment into a freshly fetched balance, published through one shared
 * PublishSubject.
 */
package com.zenlemex.chatpay.common.ui

import android.app.AlertDialog
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.subscriber.ErrorHandlingObserver
import com.gj.rong.fragment.FirstRechargeDialogFragment
import com.zenlemex.chatpay.R
import com.zenlemex.chatpay.common.pay.PayData
import com.zenlemex.chatpay.common.pay.PayDelegate
import com.zenlemex.chatpay.common.pay.PayRepository
import com.zenlemex.chatpay.common.pay.PayType
import com.zenlemex.chatpay.common.pay.RxPay
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

/**
 * Opens the recharge: the product list from the server, then the pay channel (WeChat or Alipay).
 * After a paid recharge the new balance is published to [observeBalance] and [events].
 */
class RechargeHelper {

    /**
     * Set by show and showFirstRechargeDialog so that the no-argument showRechargeDialog can
     * reopen the flow on the same screen.
     */
    private var lastActivity: BaseMFragmentActivity? = null

    @JvmOverloads
    fun show(activity: BaseMFragmentActivity, payType: Int = PayType.PAY_TYPE_RECHARGE) {
        lastActivity = activity
        PayRepository.getInstance().fetchRechargeList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ErrorHandlingObserver<PayData>() {
                override fun onNext(data: PayData) {
                    // The list arrives asynchronously and the screen may have finished in the
                    // meantime. In that case no dialog is shown.
                    if (!activity.isFinishing) showProducts(activity, payType, data)
                }
            })
    }

    @JvmOverloads
    fun showRecharge(activity: BaseMFragmentActivity, payType: Int = PayType.PAY_TYPE_RECHARGE) = show(activity, payType)

    /** First recharge: the offer picture, whose button leads to the recharge. */
    fun showRecharge(activity: BaseMFragmentActivity, img: String) = showFirstRechargeDialog(activity, img)

    fun showRechargeDialog(activity: BaseMFragmentActivity, payType: Int) = show(activity, payType)

    /** Shows the recharge on the screen this helper last showed it on, if it is still there. */
    fun showRechargeDialog() {
        // Uses the default PAY_TYPE_RECHARGE, not the payType of the previous call. Does nothing
        // if no screen was recorded or that screen is finishing.
        lastActivity?.takeUnless { it.isFinishing }?.let { show(it) }
    }

    fun openRecharge(activity: BaseMFragmentActivity, payType: Int) = show(activity, payType)

    fun showFirstRechargeDialog(activity: BaseMFragmentActivity, img: String) {
        lastActivity = activity
        FirstRechargeDialogFragment.newInstance(img, false)
            .show(activity.supportFragmentManager, "FirstRechargeDialogFragment")
    }

    private fun showProducts(activity: BaseMFragmentActivity, payType: Int, data: PayData) {
        // A null list becomes empty, which leaves a dialog with only the cancel button.
        val products = data.list.orEmpty()
        val labels = products.map { activity.getString(R.string.recharge_product, it.coin, it.money) }
        AlertDialog.Builder(activity)
            .setTitle(R.string.recharge_title)
            .setItems(labels.toTypedArray()) { _, which -> choosePayChannel(activity, payType, products[which]) }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    private fun choosePayChannel(activity: BaseMFragmentActivity, payType: Int, product: PayData.Product) {
        val delegate = PayDelegate(activity, payType)
        AlertDialog.Builder(activity)
            .setTitle(R.string.recharge_pay_channel)
            .setItems(arrayOf(activity.getString(R.string.recharge_wechat), activity.getString(R.string.recharge_alipay))) { _, which ->
                if (which == 0) delegate.normalWechatPay(product.money) else delegate.normalAlipay(product.money)
            }
            .show()
    }

    /** The recharge events, for listeners that only want to know about paid recharges. */
    object Events {
        fun observeRecharge(): Observable<Long> = observeBalance()
    }

    companion object {
        /**
         * Shared by every RechargeHelper and behind both observeBalance and observeCoinChange. A
         * PublishSubject replays nothing, so a listener only sees balances fetched after it
         * subscribed.
         */
        private val balance = PublishSubject.create<Long>()

        val events = Events

        /**
         * Runs once, when the companion is first used, and the subscription is never disposed.
         */
        init {
            // A paid recharge changes the balance: fetch it and tell the listeners.
            RxPay.payResultObservable()
                .filter { it.success }
                .flatMap {
                    // A failed user-info fetch becomes an empty stream, so the outer subscription
                    // stays alive for later payments. The coin value is turned into a string and
                    // parsed as a Long, and it is dropped if it is not numeric.
                    PayRepository.getInstance().fetchUserInfo(true, false).subscribeOn(Schedulers.io())
                        .onErrorResumeNext(Observable.empty())
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ info -> info.coin.toString().toLongOrNull()?.let { balance.onNext(it) } }, { })
        }

        @JvmStatic
        fun observeBalance(): Observable<Long> = balance.hide()

        @JvmStatic
        fun observeCoinChange(): Observable<Long> = balance.hide()
    }
}
