/*
 * Gson model of the QQ wallet payment parameters returned by fetchTencentPayParam; every JSON key
 * matches its field name exactly.
 */
package com.zenlemex.chatpay.common.pay;

import com.google.gson.annotations.SerializedName;

public class TencentPayParam {

	@SerializedName("bargainorId")
	public String bargainorId;

	@SerializedName("tokenId")
	public String tokenId;

	@SerializedName("timeStamp")
	public String timeStamp;

	@SerializedName("nonce")
	public String nonce;

	@SerializedName("sigType")
	public String sigType;

	@SerializedName("sig")
	public String sig;
}
