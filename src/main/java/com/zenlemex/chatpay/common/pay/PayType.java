/*
 * Integer codes for payment channels (union pay, Alipay, WeChat, QQ) and for pay scenarios.
 * Several scenario names share a value (2 for NONE and EXCHARGE, 1 for NEW_USER and DRIVER, 3 for
 * FIRST_CHARGE and NORMAL), so a received value cannot tell those pairs apart.
 */
package com.zenlemex.chatpay.common.pay;

public final class PayType {

	/**
	 * Channel codes are not consecutive: -1, 0, 9 and 10.
	 */
	public static final int UNION_PAY = -1;
	public static final int ALIPAY = 0;
	public static final int WECHAT_PAY = 10;
	public static final int QQ_PAY = 9;

	public static final int PAY_TYPE_NONE = 2;
	public static final int PAY_TYPE_NEW_USER = 1;    //新用户
	public static final int PAY_TYPE_RECHARGE = 5;    //直接充值
	public static final int PAY_TYPE_WELFARE_BOX = 8;    //福利宝箱
	public static final int PAY_TYPE_ONE_YUAN_FANS = 4;    //1元粉丝节
	public static final int PAY_TYPE_VIP = 7;    //VIP
	public static final int PAY_TYPE_FIRST_CHARGE = 3;    //首充
	public static final int PAY_TYPE_EXCHARGE = 2;
	public static final int PAY_TYPE_RECHARGE_RECORD = 6;    //充值记录
	public static final int PAY_TYPE_DRIVER = 1;
	public static final int PAY_TYPE_NORMAL = 3;    //常规

}
