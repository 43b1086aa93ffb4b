package com.zenlemex.chatapp.mine.setting.model;

import com.google.gson.annotations.SerializedName;

/**
 * 举报详情 (also one row of the report history).
 */
public class ReportDetailResp {

    @SerializedName("id")
    public String id;
    /**
     * 0 待处理, 1 处理中, 2 已处理, 3 驳回
     */
    @SerializedName("status")
    public String status;
    /**
     * 举报类型, sent again when the report is resubmitted
     */
    @SerializedName("type")
    public String type;
    /**
     * 被举报对象的id
     */
    @SerializedName("entityId")
    public String entityId;
    /**
     * 被举报用户的昵称
     */
    @SerializedName("entityUser")
    public String entityUser;
    @SerializedName("time")
    public String time;
    @SerializedName("reason")
    public String reason;
    @SerializedName("desc")
    public String desc;
}
