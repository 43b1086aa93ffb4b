package com.lormedex.calridex.user.column;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Asks for some columns of the signed-in user's info, comma-separated ("coin,level").
 */
public class ColumnRequest extends BaseRequest {
    @SerializedName("column")
    public String column;
}
