/*
 * Request body holding one text value, sent under the JSON key content.
 */
package com.gj.rong.room.model;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 房间内消息主体, 内容
 */
public class RoomContentMessage extends BaseRequest {
    @SerializedName("content")
    public String content;
}
