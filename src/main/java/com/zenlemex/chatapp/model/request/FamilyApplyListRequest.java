/*
 * Request for the family apply/invite list, sending only the page number to fetch.
 */
package com.zenlemex.chatapp.model.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * des :  家族-申请/邀请-请求bean
 */

public class FamilyApplyListRequest extends BaseRequest {

    @SerializedName("page")
    public int page;
}
