/*
 * Request body for Alipay certification, carrying a single code string under the key code.
 */
package com.zenlemex.chatapp.model.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * des :  支付宝认证
 */

public class AlipayCertifyRequest extends BaseRequest {
    @SerializedName("code")
    public String code;
}
