/*
 * Gson-mapped reply to a gift send. It holds the resulting message as a GiftMsgInfo, the gift, a
 * totalMfCoin string, an optional recharge link, updated intimacy progress, the gift's remaining
 * count and an alert flag.
 */
package com.gj.rong.model;

import com.google.gson.annotations.SerializedName;

/**
 * description: 发送礼物数据类
 */
public class GiftResponse {

    @SerializedName("msgInfo")
    public GiftMsgInfo msgInfo;

    @SerializedName("gift")
    public GiftInfo gift;

    @SerializedName("totalMfCoin")
    public String totalMfCoin;

    /**
     * 不为空时余额不足弹出扫码支付
     */
    @SerializedName("rechargeUrl")
    public String rechargeUrl;

    @SerializedName("intimacy")
    public int intimacy;

    @SerializedName("intimacyLevel")
    public int intimacyLevel;

    @SerializedName("levelName")
    public String levelName;

    @SerializedName("nextIntimacy")
    public int nextIntimacy;

    /**
     * 礼物剩余数量（该字段值为0时不显示倒计时）
     */
    @SerializedName("leftNum")
    public int leftNum;

    @SerializedName("showSendGiftAlert")
    public boolean showSendGiftAlert;


    @Override
    public String toString() {
        // Prints only msgInfo, gift, totalMfCoin, rechargeUrl and intimacy. The level fields,
        // leftNum and showSendGiftAlert do not appear in the log text.
        return "GiftResponeBean{" +
                "msgInfo=" + msgInfo +
                ", gift=" + gift +
                ", totalMfCoin='" + totalMfCoin + '\'' +
                ", rechargeUrl='" + rechargeUrl + '\'' +
                ", intimacy=" + intimacy +
                '}';
    }
}
