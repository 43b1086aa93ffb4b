package com.zenlemex.chatapp.mine.setting.model;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 举报历史请求; without entityId the server lists the reports the user filed.
 */
public class ReportHistoryRequest extends BaseRequest {

    @SerializedName("entityId")
    public String entityId;
    @SerializedName("page")
    public int page;
    @SerializedName("row")
    public int row;
}
