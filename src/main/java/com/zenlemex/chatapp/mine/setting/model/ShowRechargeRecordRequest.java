/*
 * Request that sets whether a user's transaction records are shown, pairing the show flag with the
 * target uid.
 */
package com.zenlemex.chatapp.mine.setting.model;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 交易记录展开/隐藏请求数据
 */
public class ShowRechargeRecordRequest extends BaseRequest {
    /**
     * 0:表示 隐藏 1表示显示
     */
    @SerializedName("show")
    public int show;

    @SerializedName("uid")
    public String uid;
}
