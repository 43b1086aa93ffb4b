/*
 * Routes a recharge or VIP purchase to the Alipay, WeChat or UnionPay delegate, each created
 * lazily on first use with the same payType. Alipay and WeChat calls check that the app is
 * installed first; if it is not, they only show a toast and return, so no PayResult is published.
 * UnionPay calls skip that check. The host must forward its onResume so that a UnionPay result is
 * read after the payment screen closes.
 */
package com.zenlemex.chatpay.common.pay

import android.app.Activity
import com.zenlemex.chatpay.R
import tv.zenlemex.core.util.UiUtils

/**
 * 支付委托，用于普通充值和购买vip
 * 根据是否购买vip来决定调用[IPayInterface.pay]或者[IPayInterface.buyVip]方法
 * 该类是对[UnionPayDelegate]、[WechatPayDelegate]
 * 、[AlipayDelegate] 的封装
 */
class PayDelegate(private val activity: Activity, payType: Int) {

    /**
     * Only the Alipay delegate gets the activity; the WeChat and UnionPay delegates are built from
     * payType alone.
     */
    private val alipay: AlipayDelegate by lazy {
        AlipayDelegate(activity, payType)
    }

    private val weChatPay: WechatPayDelegate by lazy {
        WechatPayDelegate(payType)
    }

    private val unionPay: UnionPayDelegate by lazy {
        UnionPayDelegate(payType)
    }

    fun normalAlipay(money: String) {
        if (!alipay.isAppInstall()) {
            UiUtils.showToastRes(R.string.uninstall_alipay_tip)
            return
        }
        alipay.pay(money)
    }

    fun vipAlipay(money: String) {
        if (!alipay.isAppInstall()) {
            UiUtils.showToastRes(R.string.uninstall_alipay_tip)
            return
        }
        alipay.buyVip(money)
    }

    fun normalWechatPay(money: String) {
        if (!weChatPay.isAppInstall()) {
            UiUtils.showToastRes(R.string.uninstall_weixin_tip)
            return
        }
        weChatPay.pay(money)
    }

    /**
     * The VIP level string is passed where the other calls pass money.
     */
    fun vipWechatPay(level: String) {
        if (!weChatPay.isAppInstall()) {
            UiUtils.showToastRes(R.string.uninstall_weixin_tip)
            return
        }
        weChatPay.buyVip(level)
    }

    fun unionPay(money: String) {
        unionPay.pay(money)
    }

    /**
     * Touching unionPay here creates that delegate even if no UnionPay payment was started.
     */
    fun onResume() {
        unionPay.checkPayResult()
    }

    fun normalQQPay(order: String) {

    }
}
