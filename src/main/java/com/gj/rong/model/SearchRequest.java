/*
 * Request carrying one search keyword on top of BaseRequest.
 */
package com.gj.rong.model;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class SearchRequest extends BaseRequest {
    @SerializedName("keyword")
    public String keyword;



}
