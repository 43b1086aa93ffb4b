package com.zenlemex.chatpay.common.pay

/**
 * One payment channel (WeChat, Alipay, union pay): a plain recharge or a VIP purchase.
 */
interface IPayInterface {
    fun isAppInstall(): Boolean

    fun pay(money: String)

    fun buyVip(money: String)
}
