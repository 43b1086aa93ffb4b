/*
 * Request for a family's detail page: the family id, the page number and the onlyMember boolean
 * flag.
 */
package com.zenlemex.chatapp.model.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * des :  家族-家族详情-请求bean
 */

public class FamilyDetailRequest extends BaseRequest {

    @SerializedName("fid")
    public String fid;
    @SerializedName("page")
    public int page;
    @SerializedName("onlyMember")
    public boolean onlyMember;
}
