/*
 * Gift send request with toUid and roomId targets, and giftId and giftNum as strings. It also
 * carries a pkgItemsetId and an int isVipGift flag.
 */
package com.gj.rong.model;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class SendGiftRequest extends BaseRequest{

    @SerializedName("toUid")
    public String toUid;

    @SerializedName("roomId")
    public String roomId;

    @SerializedName("giftId")
    public String giftId;

    @SerializedName("giftNum")
    public String giftNum;

    @SerializedName("pkgItemsetId")
    public String pkgItemsetId;

    @SerializedName("isVipGift")
    public int isVipGift;
}
