/*
 * Request searching the family square by fid, with a page number for paging through the matches.
 */
package com.zenlemex.chatapp.model.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * des :  家族-广场-搜索-请求bean
 */

public class FamilySearchRequest extends BaseRequest {

    @SerializedName("fid")
    public String fid;
    @SerializedName("page")
    public int page;

}
