package com.zenlemex.chatpay.common.pay;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the order check: paid or not, and the balance after it.
 */
public class PayStatus {
    @SerializedName("paid")
    public boolean paid;

    @SerializedName("coin")
    public long coin;
}
