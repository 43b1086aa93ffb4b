/*
 * Gson model of WeChat payment parameters returned by fetchWechatPayParam and fetchLevelPayParam,
 * mapping the server's lowercase and snake_case keys onto camelCase fields.
 */
package com.zenlemex.chatpay.common.pay;

import com.google.gson.annotations.SerializedName;

public class WechatPayParam {

	@SerializedName("appid")
	public String appId;

	@SerializedName("partnerid")
	public String partnerId;

	@SerializedName("prepay_id")
	public String prepayId;

	/**
	 * The JSON key "package" is a Java keyword, so it is bound to a differently named field.
	 */
	@SerializedName("package")
	public String packageName;

	@SerializedName("noncestr")
	public String nonceStr;

	@SerializedName("timestamp")
	public String timestamp;

	@SerializedName("sign")
	public String sign;

	@SerializedName("out_trade_no")
	public String outTradeNo;
}
