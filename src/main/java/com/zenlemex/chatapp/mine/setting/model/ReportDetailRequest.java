/*
 * Request body naming one report by its id, sent to fetch that report's details.
 */
package com.zenlemex.chatapp.mine.setting.model;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 举报详情请求
 */
public class ReportDetailRequest extends BaseRequest {

    @SerializedName("id")
    public String id;
}
