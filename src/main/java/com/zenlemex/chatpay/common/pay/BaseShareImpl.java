package com.zenlemex.chatpay.common.pay;

import com.google.gson.annotations.SerializedName;

/**
 * An Alipay order made by the server for a recharge or a VIP level: the signed order string that
 * the Alipay app pays, and the order number.
 */
public class BaseShareImpl {
    @SerializedName("orderInfo")
    public String orderInfo;

    @SerializedName("outTradeNo")
    public String outTradeNo;
}
