package com.zenlemex.chatpay.common.pay;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The recharge products (/mf/recharge/getList).
 */
public class PayData {

    @SerializedName("list")
    public List<Product> list;

    public static class Product {
        /**
         * Sent as the money parameter of the pay-param requests.
         */
        @SerializedName("money")
        public String money;

        @SerializedName("coin")
        public long coin;

        @SerializedName("desc")
        public String desc;
    }
}
