/*
 * Request acting on family applications or invitations: the target uid, an int type, and maxId and
 * minId sent as strings.
 */
package com.zenlemex.chatapp.model.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * des :  操作-家族申请/邀请
 */

public class FamilyOptApplyRequest extends BaseRequest {
    @SerializedName("uid")
    public String uid;
    @SerializedName("type")
    public int type;
    @SerializedName("maxId")
    public String maxId;
    @SerializedName("minId")
    public String minId;
}
