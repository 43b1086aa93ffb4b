package com.zenlemex.chatpay.common.pay;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Asks whether an order has been paid.
 */
public class PayStatusRequest extends BaseRequest {
    @SerializedName("orderNo")
    public String orderNo;
}
