package com.zenlemex.chatapp.mine.edituser.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseTypedRequest;

public class GetUserTagsRequest extends BaseTypedRequest {
    @SerializedName("type")
    public int type;

    /**
     * Page and page size, sent under the names {@link tv.zenlemex.core.network.request.PagedRequest} uses.
     */
    @SerializedName("page")
    public int pager;

    @SerializedName("limit")
    public int pagerSize;
}
