package com.zenlemex.chatpay.common.pay

/**
 * The answer map of an Alipay task (PayTask.payV2 or AuthTask.auth); "9000" is success.
 */
class AlipayResult(raw: Map<String, String>?) {
    val resultStatus: String? = raw?.get("resultStatus")
    val resultContent: String = raw?.get("result") ?: ""
    val memo: String? = raw?.get("memo")
}
