/*
 * Request for a family's info as opened from the family square, keyed only by fid.
 */
package com.zenlemex.chatapp.model.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * des :  家族-广场-家族详情-请求bean
 */

public class FamilyInfoRequest extends BaseRequest {

    @SerializedName("fid")
    public String fid;
}
