/*
 * Request adding integer type and page fields, serialised as "type" and "page".
 */
package com.zenlemex.chatapp.mine.model;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class TypePageRequest extends BaseRequest {

    @SerializedName("type")
    public int type;

    @SerializedName("page")
    public int page;
}
