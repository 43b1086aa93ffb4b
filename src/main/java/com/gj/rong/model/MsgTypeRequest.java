/*
 * Adds one int type field to what BaseRequest already carries.
 */
package com.gj.rong.model;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * description: 根据消息类型请求接口的参数
 */
public class MsgTypeRequest extends BaseRequest {
    @SerializedName("type")
    public int type;
}
