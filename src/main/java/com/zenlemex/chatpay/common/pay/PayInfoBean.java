package com.zenlemex.chatpay.common.pay;

import com.google.gson.annotations.SerializedName;

/**
 * The signed request that starts an Alipay authorization (AuthTask.auth).
 */
public class PayInfoBean {
    @SerializedName("authInfo")
    public String authInfo;
}
