package com.zenlemex.chatpay.common.pay

/**
 * Outcome of one payment, published through [RxPay]. channel: 1 WeChat, 2 Alipay, 3 union pay.
 */
data class PayResult(val channel: Int, val payType: Int, val outTradeNo: String, val success: Boolean)
