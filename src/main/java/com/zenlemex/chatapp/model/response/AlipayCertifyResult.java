/*
 * Response to the Alipay certification call; isCertified arrives as a string.
 */
package com.zenlemex.chatapp.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * des : 支付宝认证
 */

public class AlipayCertifyResult {
    @SerializedName("isCertified")
    public String isCertified;
}
