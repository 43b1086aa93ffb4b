/*
 * Request body pairing a setting type with a boxed Integer value that may stay null.
 */
package com.gj.rong.room.model;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class RoomSettingItem extends BaseRequest {
    @SerializedName("type")
    public String type;
    @SerializedName("value")
    public Integer value;
}
